/*
 * Stand-in for the native core's ConsentOptions: one consent flag for each
 * ConsentOptionsProperty ordinal, kept on the Java side.
 */
package stubs.numbereight;

import ai.numbereight.sdk.ConsentOptions;
import ai.numbereight.sdk.types.ConsentOptionsProperty;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;

@Implements(ConsentOptions.class)
public class ShadowConsentOptions {
    /** The IAB vendor id that the stand-in answers for this SDK. */
    public static final int VENDOR_ID = 1000;

    private final boolean[] flags = new boolean[ConsentOptionsProperty.values().length];

    @Implementation
    protected static int getVENDOR_ID() {
        return VENDOR_ID;
    }

    @Implementation
    protected void create(String consentString) {
    }

    @Implementation
    protected void setNative(int key, boolean value) {
        flags[key] = value;
    }

    @Implementation
    protected boolean getNative(int key) {
        return flags[key];
    }

    @Implementation
    protected void consentToAll() {
        Arrays.fill(flags, true);
    }

    @Implementation
    protected String serialize() {
        JSONObject json = new JSONObject();
        try {
            for (ConsentOptionsProperty property : ConsentOptionsProperty.values()) {
                json.put(property.name(), flags[property.ordinal()]);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Implementation
    protected ConsentOptions clone() {
        ConsentOptions copy = ConsentOptions.withDefault();
        ShadowConsentOptions shadow = Shadow.extract(copy);
        System.arraycopy(flags, 0, shadow.flags, 0, flags.length);
        return copy;
    }

    @Implementation
    public int hashCode() {
        return Arrays.hashCode(flags);
    }

    @Implementation
    public boolean equals(Object other) {
        if (!(other instanceof ConsentOptions)) return false;
        ShadowConsentOptions shadow = Shadow.extract(other);
        return Arrays.equals(flags, shadow.flags);
    }
}
