/*
 * Stand-in for the native core's consent store: the process-wide ConsentOptions.
 */
package stubs.numbereight;

import ai.numbereight.sdk.ConsentOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "ai.numbereight.sdk.platform.ConsentService")
public class ShadowConsentService {
    private static ConsentOptions options;

    @Implementation
    protected synchronized ConsentOptions getNative() {
        if (options == null) options = ConsentOptions.withDefault();
        return options.clone();
    }

    @Implementation
    protected synchronized void setNative(ConsentOptions consentOptions) {
        options = consentOptions.clone();
    }
}
