/*
 * Accessor contract for a location reading: a 2D coordinate plus speed, altitude, course, floor,
 * and horizontal and vertical accuracy. NELocation implements it and uses sentinel constants for
 * readings that are not available.
 */
package ai.numbereight.sdk.types;

interface INELocation {
  NELocationCoordinate2D getCoordinate();
  void setCoordinate(NELocationCoordinate2D coordinate);

  double getSpeed();
  void setSpeed(double speed);

  double getAltitude();
  void setAltitude(double altitude);

  double getCourse();
  void setCourse(double course);

  int getFloor();
  void setFloor(int floor);

  double getHorizontalAccuracy();
  void setHorizontalAccuracy(double horizontalAccuracy);

  double getVerticalAccuracy();
  void setVerticalAccuracy(double verticalAccuracy);
}
