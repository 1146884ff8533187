/*
 * Accessor contract for a time value: a NETime.Time and a NETime.Type day type.
 */
package ai.numbereight.sdk.types;

interface INETime {
  NETime.Time getTime();
  void setTime(NETime.Time time);

  NETime.Type getDayType();
  void setDayType(NETime.Type dayType);
}
