/*
 * Accessor contract for a latitude and longitude pair, both held as doubles.
 */
package ai.numbereight.sdk.types;

interface INELocationCoordinate2D {
  double getLatitude();
  void setLatitude(double latitude);

  double getLongitude();
  void setLongitude(double longitude);
}
