/*
 * Stand-in for the native core's Engine: its members go through the process-wide Bus.
 */
package stubs.numbereight.engine;

import ai.numbereight.sdk.NumberEight;
import ai.numbereight.sdk.engine.Engine;
import ai.numbereight.sdk.types.event.Event;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

@Implements(Engine.class)
public class ShadowEngine {
    @RealObject private Engine engine;

    @Implementation
    protected static String VERSION() {
        return NumberEight.VERSION;
    }

    @Implementation
    protected Event get(String topic, String filter) {
        Event event = Bus.last(topic);
        return event != null && new Bus.Sub(topic, filter, null).accepts(event) ? event : null;
    }

    @Implementation
    protected boolean request(String topic, String filter, Engine.Callback callback) {
        return Bus.request(topic, filter, callback);
    }

    @Implementation
    protected Engine.Subscription subscribe(String topic, String filter, Engine.Callback callback) {
        Engine.Subscription subscription = engine.new Subscription();
        ShadowSubscription shadow = Shadow.extract(subscription);
        shadow.sub = Bus.subscribe(topic, filter, callback);
        return subscription;
    }

    @Implementation
    protected boolean publisherExists(String topic) {
        return Bus.publisherExists(topic);
    }

    @Implementation
    protected Engine.PublishChannel registerPublisher(String topic) {
        return registerPublisher(topic, null);
    }

    @Implementation
    protected Engine.PublishChannel registerPublisher(String topic, Engine.EventHandler eventHandler) {
        Engine.PublishChannel channel = engine.new PublishChannel();
        ShadowPublishChannel shadow = Shadow.extract(channel);
        shadow.channel = Bus.register(topic, eventHandler);
        return channel;
    }

    @Implementation
    protected void addGroup(String groupName, List<String> topics) {
        Bus.addGroup(groupName, topics);
    }

    @Implementation
    protected void removeGroup(String groupName) {
        Bus.removeGroup(groupName);
    }
}
