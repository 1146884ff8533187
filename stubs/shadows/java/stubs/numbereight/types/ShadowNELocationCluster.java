/*
 * Stand-in for the native core's NELocationCluster: latitude, longitude and cluster ID.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NELocationCluster;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NELocationCluster.class)
public class ShadowNELocationCluster extends ShadowNEType {
    @Implementation
    protected void create() {
        init("latitude", 0.0, "longitude", 0.0, "clusterID", 0);
    }

    @Implementation
    protected void setLatitude(double value) {
        put("latitude", value);
    }

    @Implementation
    protected double getLatitude() {
        return get("latitude");
    }

    @Implementation
    protected void setLongitude(double value) {
        put("longitude", value);
    }

    @Implementation
    protected double getLongitude() {
        return get("longitude");
    }

    @Implementation
    protected void setClusterID(int value) {
        put("clusterID", value);
    }

    @Implementation
    protected int getClusterID() {
        return get("clusterID");
    }

    @Implementation
    protected static NELocationCluster unserialize(String data) {
        return unserialize(NELocationCluster.class, data);
    }
}
