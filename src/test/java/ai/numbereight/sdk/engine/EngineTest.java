/*
 * Tests the engine's publish and subscribe core directly: registering publishers, subscribing and
 * cancelling, the stored last event, requests, topic groups and the identity of handles. Callbacks
 * have run by the time publish or request returns, so results are asserted at once. The engine
 * comes from the static SDK accessor and is not reset here, so most tests close the channels they
 * open.
 */
package ai.numbereight.sdk.engine;

import static org.junit.Assert.*;

import ai.numbereight.sdk.NumberEight;
import ai.numbereight.sdk.common.exceptions.ChannelClosed;
import ai.numbereight.sdk.types.NEInteger;
import ai.numbereight.sdk.types.event.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private final Engine engine = NumberEight.getEngine();
    private final List<String> heard = new ArrayList<>();

    private Engine.Callback record() {
        // Records "topic=value" so both order and source can be compared as plain strings.
        return (topic, event) -> heard.add(topic + "=" + event.value(NEInteger.class).getValue());
    }

    @Test
    public void publishGetSubscribeAndCancel() throws Exception {
        assertFalse(engine.publisherExists("test/numbers"));
        // get returns the last published event, and null before any publish.
        assertNull(engine.get("test/numbers"));
        Engine.PublishChannel channel = engine.registerPublisher("test/numbers");
        assertTrue(channel.isOpen());
        assertTrue(engine.publisherExists("test/numbers"));
        Engine.Subscription subscription = engine.subscribe("test/numbers", record());
        assertEquals("test/numbers", subscription.getTopic());

        Event event = new Event("test", new NEInteger(1));
        channel.publish(event);
        assertEquals(List.of("test/numbers=1"), heard);
        // get returns the very event object published; with a type filter that does not match it,
        // get returns null.
        assertSame(event, engine.get("test/numbers"));
        assertNull(engine.get("test/numbers", "type:NEDouble"));

        subscription.cancel();
        // A cancelled subscription hears nothing more while the channel is still open.
        channel.publish(new Event("test", new NEInteger(2)));
        assertEquals(1, heard.size());

        channel.close();
        assertFalse(channel.isOpen());
        assertFalse(engine.publisherExists("test/numbers"));
        // Publishing on a closed channel throws ChannelClosed.
        assertThrows(ChannelClosed.class, () -> channel.publish(new Event("test", new NEInteger(3))));
    }

    @Test
    public void requestsAreAnsweredByTheLastEventOrThePublisher() throws Exception {
        // With no publisher and no stored event, request returns false.
        assertFalse(engine.request("test/asked", record()));
        List<String> calls = new ArrayList<>();
        Engine.PublishChannel channel = engine.registerPublisher("test/asked", new Engine.EventHandler() {
            @Override public void onRequest(Engine.RequestCallback callback) {
                calls.add("request");
                // The handler answers a request by calling the callback before returning.
                callback.call(new Event("handler", new NEInteger(7)));
            }
            @Override public void onStart() { calls.add("start"); }
            @Override public void onStop() { calls.add("stop"); }
        });
        // Nothing published yet, so the handler's onRequest answers and request returns true.
        assertTrue(engine.request("test/asked", record()));
        assertFalse(channel.isActive());
        Engine.Subscription subscription = engine.subscribe("test/asked", record());
        // The first subscriber makes the channel active and calls onStart; cancelling the last one
        // calls onStop.
        assertTrue(channel.isActive());
        subscription.cancel();
        assertEquals(List.of("request", "start", "stop"), calls);

        channel.publish(new Event("test", new NEInteger(8)));
        // Once an event has been published, the request is answered with it, 8, not with the
        // handler's 7.
        assertTrue(engine.request("test/asked", record()));
        assertEquals(List.of("test/asked=7", "test/asked=8"), heard);
        channel.close();
    }

    @Test
    public void groupsGatherTopics() throws Exception {
        Engine.PublishChannel a = engine.registerPublisher("test/a");
        Engine.PublishChannel b = engine.registerPublisher("test/b");
        // A group forwards each member topic's events to its subscribers, under the member's topic
        // name rather than the group's.
        engine.addGroup("test/group", List.of("test/a", "test/b"));
        engine.subscribe("test/group", record());
        a.publish(new Event("test", new NEInteger(1)));
        b.publish(new Event("test", new NEInteger(2)));
        // After removal the group's subscriber hears nothing from its members.
        engine.removeGroup("test/group");
        a.publish(new Event("test", new NEInteger(3)));
        assertEquals(List.of("test/a=1", "test/b=2"), heard);
        a.close();
        b.close();
    }

    @Test
    public void handlesAreEqualByUuid() {
        // Subscribing is allowed before any publisher exists for the topic.
        Engine.Subscription s1 = engine.subscribe("test/ids", "type:NEDouble", (Engine.Callback) (t, e) -> { });
        Engine.Subscription s2 = engine.subscribe("test/ids", (Engine.Callback) (t, e) -> { });
        Engine.PublishChannel channel = engine.registerPublisher("test/ids");
        assertEquals(s1, s1);
        assertNotEquals(s1, s2);
        // Registering the same topic again gives a distinct channel that is not equal to the
        // first.
        assertNotEquals(channel, engine.registerPublisher("test/ids"));
        // hashCode is computed from the UUID bytes with Arrays.hashCode.
        assertEquals(channel.hashCode(), java.util.Arrays.hashCode(channel.getUUID()));
    }
}
