/*
 * Stand-in for the native core's NESignal: base station ID, strength and the three WiFi
 * addresses (null until set); equals/hashCode compare them all.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NESignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NESignal.class)
public class ShadowNESignal extends ShadowNEType {
    @Implementation
    protected void create() {
        init("baseStationID", null, "strength", 0, "localAddress", null, "gatewayAddress", null,
                "remoteAddress", null);
    }

    @Implementation
    protected String getBaseStationID() {
        return get("baseStationID");
    }

    @Implementation
    protected void setBaseStationID(String value) {
        put("baseStationID", value);
    }

    @Implementation
    protected int getStrength() {
        return get("strength");
    }

    @Implementation
    protected void setStrength(int value) {
        put("strength", value);
    }

    @Implementation
    protected String getLocalAddress() {
        return get("localAddress");
    }

    @Implementation
    protected void setLocalAddress(String value) {
        put("localAddress", value);
    }

    @Implementation
    protected String getGatewayAddress() {
        return get("gatewayAddress");
    }

    @Implementation
    protected void setGatewayAddress(String value) {
        put("gatewayAddress", value);
    }

    @Implementation
    protected String getRemoteAddress() {
        return get("remoteAddress");
    }

    @Implementation
    protected void setRemoteAddress(String value) {
        put("remoteAddress", value);
    }

    @Implementation
    public boolean equals(Object other) {
        return sameAs(other);
    }

    @Implementation
    public int hashCode() {
        return fieldsHash();
    }

    @Implementation
    protected static NESignal unserialize(String data) {
        return unserialize(NESignal.class, data);
    }
}
