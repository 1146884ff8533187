/*
 * Location cluster value with latitude, longitude and cluster ID, all stored through native
 * accessors. Equality compares all three fields read back from native code, and the hash sums the
 * three field hashes.
 */
package ai.numbereight.sdk.types;

public class NELocationCluster extends NEType implements INELocationCluster {
  public NELocationCluster() {
    // Defaults to coordinate (0.0, 0.0) with cluster ID 0.
    this(0.0, 0.0, 0);
  }

  public NELocationCluster(double latitude, double longitude, int clusterID) {
    setLatitude(latitude);
    setLongitude(longitude);
    setClusterID(clusterID);
  }

  public native double getLatitude();
  public native void setLatitude(double latitude);

  public native double getLongitude();
  public native void setLongitude(double longitude);

  public native int getClusterID();
  public native void setClusterID(int clusterID);

  @Override
  public boolean equals(Object object) {
    if (object == null) return false;
    if (!(object instanceof NELocationCluster)) return false;
    NELocationCluster c = (NELocationCluster)object;
    // Coordinates are compared with ==, so they must match exactly, and the cluster ID is compared
    // through its boxed Integer.
    return getLatitude() == c.getLatitude()
            && getLongitude() == c.getLongitude()
            && Integer.valueOf(getClusterID()).equals(c.getClusterID());
  }

  @Override
  public int hashCode() {
    // Sums the Double hashes of the three fields, widening the int cluster ID to double first.
    return Double.valueOf(getLatitude()).hashCode() +
            Double.valueOf(getLongitude()).hashCode() +
            Double.valueOf(getClusterID()).hashCode();
  }

  protected native void create();
  protected native void destroy();

  public static native NELocationCluster unserialize(String data);
}
