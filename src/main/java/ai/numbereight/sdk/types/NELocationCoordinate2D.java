/*
 * Mutable coordinates compared by value: Double.compare makes NaN equal NaN but 0.0 differ from
 * -0.0, matching Double.hashCode. Changing either field of an instance held in a hash set or used
 * as a map key leaves it under its old hash.
 */
package ai.numbereight.sdk.types;

/**
 * A latitude and longitude pair.
 */
public class NELocationCoordinate2D implements INELocationCoordinate2D {
  private double latitude;
  private double longitude;

  public NELocationCoordinate2D(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude() { return latitude; }
  public void setLatitude(double latitude) { this.latitude = latitude; }

  public double getLongitude() { return longitude; }
  public void setLongitude(double longitude) { this.longitude = longitude; }

  @Override
  public boolean equals(Object object) {
    // The instanceof check lets a subclass instance compare equal.
    if (!(object instanceof NELocationCoordinate2D)) return false;
    NELocationCoordinate2D c = (NELocationCoordinate2D)object;
    return Double.compare(latitude, c.latitude) == 0 && Double.compare(longitude, c.longitude) == 0;
  }

  @Override
  public int hashCode() {
    return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
  }
}
