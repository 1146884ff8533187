/*
 * Stand-in for the native core's NELockStatus: the state ordinal.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NELockStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NELockStatus.class)
public class ShadowNELockStatus extends ShadowNEType {
    @Implementation
    protected void create() {
        init("state", 0);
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
    protected static NELockStatus unserialize(String data) {
        return unserialize(NELockStatus.class, data);
    }
}
