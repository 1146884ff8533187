/*
 * Stand-in for the native core's NETime: the time and day-type ordinals.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NETime;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NETime.class)
public class ShadowNETime extends ShadowNEType {
    @Implementation
    protected void create() {
        init("time", 0, "type", 0);
    }

    @Implementation
    protected void setTimeNative(int value) {
        put("time", value);
    }

    @Implementation
    protected int getTimeNative() {
        return get("time");
    }

    @Implementation
    protected void setTypeNative(int value) {
        put("type", value);
    }

    @Implementation
    protected int getTypeNative() {
        return get("type");
    }

    @Implementation
    protected static NETime unserialize(String data) {
        return unserialize(NETime.class, data);
    }
}
