/*
 * Accessor contract for weather, made up of conditions and a temperature, each set separately.
 */
package ai.numbereight.sdk.types;

interface INEWeather {
  NEWeather.Conditions getConditions();
  void setConditions(NEWeather.Conditions condition);

  NEWeather.Temperature getTemperature();
  void setTemperature(NEWeather.Temperature temperature);
}
