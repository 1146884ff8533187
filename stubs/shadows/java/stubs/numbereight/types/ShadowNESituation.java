/*
 * Stand-in for the native core's NESituation: the major and minor ordinals.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NESituation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NESituation.class)
public class ShadowNESituation extends ShadowNEType {
    @Implementation
    protected void create() {
        init("major", 0, "minor", 0);
    }

    @Implementation
    protected void setMajorNative(int value) {
        put("major", value);
    }

    @Implementation
    protected int getMajorNative() {
        return get("major");
    }

    @Implementation
    protected void setMinorNative(int value) {
        put("minor", value);
    }

    @Implementation
    protected int getMinorNative() {
        return get("minor");
    }

    @Implementation
    protected static NESituation unserialize(String data) {
        return unserialize(NESituation.class, data);
    }
}
