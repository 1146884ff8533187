/*
 * Stand-in for the native core's NEConnection: the state ordinal.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NEConnection.class)
public class ShadowNEConnection extends ShadowNEType {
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
    protected static NEConnection unserialize(String data) {
        return unserialize(NEConnection.class, data);
    }
}
