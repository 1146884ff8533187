/*
 * Stand-in for the native core's NEWeather: the conditions and temperature ordinals.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEWeather;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NEWeather.class)
public class ShadowNEWeather extends ShadowNEType {
    @Implementation
    protected void create() {
        init("conditions", 0, "temperature", 0);
    }

    @Implementation
    protected void setConditionsNative(int value) {
        put("conditions", value);
    }

    @Implementation
    protected int getConditionsNative() {
        return get("conditions");
    }

    @Implementation
    protected void setTemperatureNative(int value) {
        put("temperature", value);
    }

    @Implementation
    protected int getTemperatureNative() {
        return get("temperature");
    }

    @Implementation
    protected static NEWeather unserialize(String data) {
        return unserialize(NEWeather.class, data);
    }
}
