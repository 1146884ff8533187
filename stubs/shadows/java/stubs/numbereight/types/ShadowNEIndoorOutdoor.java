/*
 * Stand-in for the native core's NEIndoorOutdoor: the state ordinal.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEIndoorOutdoor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NEIndoorOutdoor.class)
public class ShadowNEIndoorOutdoor extends ShadowNEType {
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
    protected static NEIndoorOutdoor unserialize(String data) {
        return unserialize(NEIndoorOutdoor.class, data);
    }
}
