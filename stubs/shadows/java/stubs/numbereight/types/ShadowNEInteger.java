/*
 * Stand-in for the native core's NEInteger: one int value.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NEInteger.class)
public class ShadowNEInteger extends ShadowNEType {
    @Implementation
    protected void create() {
        init("value", 0);
    }

    @Implementation
    protected void setValue(int value) {
        put("value", value);
    }

    @Implementation
    protected int getValue() {
        return get("value");
    }

    @Implementation
    protected static NEInteger unserialize(String data) {
        return unserialize(NEInteger.class, data);
    }
}
