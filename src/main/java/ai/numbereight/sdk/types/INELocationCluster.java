/*
 * Accessor contract for a location cluster: latitude, longitude and an integer cluster ID.
 */
package ai.numbereight.sdk.types;

interface INELocationCluster {
  double getLatitude();
  void setLatitude(double latitude);

  double getLongitude();
  void setLongitude(double longitude);

  int getClusterID();
  void setClusterID(int clusterID);
}
