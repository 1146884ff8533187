/*
 * Stand-in for the native core's NEDevicePosition: the state and orientation ordinals.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEDevicePosition;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NEDevicePosition.class)
public class ShadowNEDevicePosition extends ShadowNEType {
    @Implementation
    protected void create() {
        init("state", 0, "orientation", 0);
    }

    @Implementation
    protected void setStateNative(int value) {
        put("state", value);
    }

    @Implementation
    protected int getStateNative() {
        return get("state");
    }

    @Implementation
    protected void setOrientationNative(int value) {
        put("orientation", value);
    }

    @Implementation
    protected int getOrientationNative() {
        return get("orientation");
    }

    @Implementation
    protected static NEDevicePosition unserialize(String data) {
        return unserialize(NEDevicePosition.class, data);
    }
}
