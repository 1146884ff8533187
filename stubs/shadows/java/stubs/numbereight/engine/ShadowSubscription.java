/*
 * Stand-in for the native core's subscription handle.
 */
package stubs.numbereight.engine;

import ai.numbereight.sdk.engine.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Engine.Subscription.class)
public class ShadowSubscription {
    Bus.Sub sub;

    @Implementation
    protected String getTopic() {
        return sub.topic;
    }

    @Implementation
    protected byte[] getUUID() {
        return sub.uuid.clone();
    }

    @Implementation
    protected void cancel() {
        Bus.cancel(sub);
    }
}
