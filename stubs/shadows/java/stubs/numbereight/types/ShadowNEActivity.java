/*
 * Stand-in for the native core's NEActivity: the state and mode ordinals.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NEActivity.class)
public class ShadowNEActivity extends ShadowNEType {
    @Implementation
    protected void create() {
        init("state", 0, "mode", 0);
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
    protected void setModeNative(int value) {
        put("mode", value);
    }

    @Implementation
    protected int getModeNative() {
        return get("mode");
    }

    @Implementation
    protected static NEActivity unserialize(String data) {
        return unserialize(NEActivity.class, data);
    }
}
