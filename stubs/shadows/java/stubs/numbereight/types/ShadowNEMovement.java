/*
 * Stand-in for the native core's NEMovement: the state ordinal.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEMovement;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NEMovement.class)
public class ShadowNEMovement extends ShadowNEType {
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
    protected static NEMovement unserialize(String data) {
        return unserialize(NEMovement.class, data);
    }
}
