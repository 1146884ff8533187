/*
 * Stand-in for the native core's NEReachability: the cell, cell-data and WiFi state ordinals
 * and the NEReachability.Flags byte, all 0 when created (Unknown, NoFlag). hasInternet, isSlow
 * and isMetered read and write their bit of the flags; isGood, which has no setter, is derived
 * from them: a connection is good when it has internet and is not slow (being metered is a
 * cost, not a quality). equals/hashCode compare all the fields.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEReachability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NEReachability.class)
public class ShadowNEReachability extends ShadowNEType {
    @Implementation
    protected void create() {
        init("cellState", 0, "cellDataState", 0, "wifiState", 0, "flags", NEReachability.Flags.NoFlag);
    }

    @Implementation
    protected int getCellStateNative() {
        return get("cellState");
    }

    @Implementation
    protected void setCellStateNative(int value) {
        put("cellState", value);
    }

    @Implementation
    protected int getCellDataStateNative() {
        return get("cellDataState");
    }

    @Implementation
    protected void setCellDataStateNative(int value) {
        put("cellDataState", value);
    }

    @Implementation
    protected int getWifiStateNative() {
        return get("wifiState");
    }

    @Implementation
    protected void setWifiStateNative(int value) {
        put("wifiState", value);
    }

    @Implementation
    protected byte getFlags() {
        return get("flags");
    }

    @Implementation
    protected void setFlags(byte flags) {
        put("flags", flags);
    }

    private boolean flag(byte bit) {
        return (getFlags() & bit) != 0;
    }

    private void flag(byte bit, boolean on) {
        setFlags((byte) (on ? getFlags() | bit : getFlags() & ~bit));
    }

    @Implementation
    protected boolean isGood() {
        return hasInternet() && !isSlow();
    }

    @Implementation
    protected boolean hasInternet() {
        return flag(NEReachability.Flags.HasInternet);
    }

    @Implementation
    protected void setInternet(boolean on) {
        flag(NEReachability.Flags.HasInternet, on);
    }

    @Implementation
    protected boolean isSlow() {
        return flag(NEReachability.Flags.SlowConnection);
    }

    @Implementation
    protected void setSlow(boolean on) {
        flag(NEReachability.Flags.SlowConnection, on);
    }

    @Implementation
    protected boolean isMetered() {
        return flag(NEReachability.Flags.IsMetered);
    }

    @Implementation
    protected void setMetered(boolean on) {
        flag(NEReachability.Flags.IsMetered, on);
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
    protected static NEReachability unserialize(String data) {
        return unserialize(NEReachability.class, data);
    }
}
