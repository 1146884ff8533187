/*
 * Stand-in for the native core's NEDouble: one double value.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEDouble;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NEDouble.class)
public class ShadowNEDouble extends ShadowNEType {
    @Implementation
    protected void create() {
        init("value", 0.0);
    }

    @Implementation
    protected void setValue(double value) {
        put("value", value);
    }

    @Implementation
    protected double getValue() {
        return get("value");
    }

    @Implementation
    protected static NEDouble unserialize(String data) {
        return unserialize(NEDouble.class, data);
    }
}
