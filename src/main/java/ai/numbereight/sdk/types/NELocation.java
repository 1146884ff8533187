/*
 * Location reading whose coordinate, speed, altitude, course, floor and accuracies are stored and
 * read through native accessors. Constructor chains fill any reading not supplied with the
 * sentinel constants below, ending in one of two full constructors that call every setter.
 * Equality and hashing are native as well.
 */
package ai.numbereight.sdk.types;

public class NELocation extends NEType implements INELocation {
  /**
   * Speed uses -1.0 as its sentinel, while altitude, direction and accuracy use negative infinity.
   */
  public static final double kNESpeedUnavailable = -1.0;
  public static final double kNEAltitudeUnavailable = Double.NEGATIVE_INFINITY;
  public static final double kNEDirectionUnavailable = Double.NEGATIVE_INFINITY;
  /**
   * The floor is an int, so Integer.MIN_VALUE marks it as unavailable.
   */
  public static final int kNEFloorUnavailable = Integer.MIN_VALUE;
  public static final double kNELocationAccuracyUnavailable = Double.NEGATIVE_INFINITY;

  /**
   * Defaults to coordinate (0.0, 0.0) with every other reading set to its unavailable sentinel.
   */
  public NELocation() { this(0.0, 0.0); }

  public NELocation(double latitude, double longitude) {
    // Only latitude and longitude are known, so all six remaining readings get their sentinels.
    this(latitude, longitude,
            kNESpeedUnavailable,
            kNEAltitudeUnavailable,
            kNEDirectionUnavailable,
            kNEFloorUnavailable,
            kNELocationAccuracyUnavailable,
            kNELocationAccuracyUnavailable);
  }

  /**
   * Only speed is given; for example (51.5, -0.1, 3.2) stores speed 3.2 and sentinels for
   * altitude, course, floor and both accuracies.
   */
  public NELocation(double latitude, double longitude, double speed) {
    this(latitude, longitude,
            speed,
            kNEAltitudeUnavailable,
            kNEDirectionUnavailable,
            kNEFloorUnavailable,
            kNELocationAccuracyUnavailable,
            kNELocationAccuracyUnavailable);
  }

  public NELocation(
          double latitude, double longitude, double speed, double altitude, double course,
          int floor, double horizontalAccuracy, double verticalAccuracy) {
    // A fresh coordinate object is built from the two doubles before the remaining setters run.
    setCoordinate(new NELocationCoordinate2D(latitude, longitude));
    setSpeed(speed);
    setAltitude(altitude);
    setCourse(course);
    setFloor(floor);
    setHorizontalAccuracy(horizontalAccuracy);
    setVerticalAccuracy(verticalAccuracy);
  }

  /**
   * This coordinate-based chain mirrors the latitude/longitude one and ends at the full coordinate
   * constructor.
   */
  public NELocation(NELocationCoordinate2D coordinate) {
    this(coordinate,
        kNESpeedUnavailable,
        kNEAltitudeUnavailable,
        kNEDirectionUnavailable,
        kNEFloorUnavailable,
        kNELocationAccuracyUnavailable,
        kNELocationAccuracyUnavailable);
  }

  /**
   * Like the latitude/longitude speed overload, it keeps the given speed and sets sentinels for
   * the other five readings.
   */
  public NELocation(NELocationCoordinate2D coordinate, double speed) {
    this(coordinate,
            speed,
        kNEAltitudeUnavailable,
        kNEDirectionUnavailable,
        kNEFloorUnavailable,
        kNELocationAccuracyUnavailable,
        kNELocationAccuracyUnavailable);
  }

  public NELocation(
          NELocationCoordinate2D coordinate,
          double speed, double altitude, double course, int floor, double horizontalAccuracy, double verticalAccuracy) {
    // Setters run in the same order as in the latitude/longitude constructor, with the caller's
    // coordinate passed directly.
    setCoordinate(coordinate);
    setSpeed(speed);
    setAltitude(altitude);
    setCourse(course);
    setFloor(floor);
    setHorizontalAccuracy(horizontalAccuracy);
    setVerticalAccuracy(verticalAccuracy);
  }

  public native NELocationCoordinate2D getCoordinate();
  public native void setCoordinate(NELocationCoordinate2D coordinate);

  public native double getSpeed();
  public native void setSpeed(double speed);

  public native double getAltitude();
  public native void setAltitude(double altitude);

  public native double getCourse();
  public native void setCourse(double course);

  public native int getFloor();
  public native void setFloor(int floor);

  public native double getHorizontalAccuracy();
  public native void setHorizontalAccuracy(double horizontalAccuracy);

  public native double getVerticalAccuracy();
  public native void setVerticalAccuracy(double verticalAccuracy);

  /**
   * Equality and hashing are native, so which fields count and how doubles compare are decided
   * outside Java.
   */
  @Override
  public native boolean equals(Object object);

  @Override
  public native int hashCode();

  protected native void create();
  protected native void destroy();

  /**
   * Static native factory that builds an NELocation from a string.
   */
  public static native NELocation unserialize(String data);
}
