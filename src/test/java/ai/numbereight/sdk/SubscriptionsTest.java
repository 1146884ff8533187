/*
 * Exercises the instance subscription API over the shared engine: typed topic callbacks,
 * parameters that build filter strings, and unsubscribing by topic, by type or all at once. Values
 * are pushed straight into engine publish channels, and callbacks have run by the time publish
 * returns, so counts are checked right after each publish with no drain. setUp resets the SDK and
 * starts it with full consent before every test.
 */
package ai.numbereight.sdk;

import static org.junit.Assert.*;

import ai.numbereight.sdk.engine.Engine;
import ai.numbereight.sdk.types.NEActivity;
import ai.numbereight.sdk.types.NEPlace;
import ai.numbereight.sdk.types.NEType;
import ai.numbereight.sdk.types.NEWeather;
import ai.numbereight.sdk.types.event.Event;
import ai.numbereight.sdk.types.event.Glimpse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {
    private final NumberEight ne = new NumberEight();
    /**
     * One list for every callback, so counts add up across all subscriptions.
     */
    private final List<Glimpse<?>> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Sdk.reset();
        NumberEight.start("key", Sdk.context(), ConsentOptions.withConsentToAll());
    }

    /**
     * Adapts recording to the Kotlin Function1 overload, which must return Unit; the type argument
     * sets the Glimpse's value type.
     */
    private <T extends NEType> kotlin.jvm.functions.Function1<Glimpse<T>, Unit> record() {
        return glimpse -> {
            heard.add(glimpse);
            return Unit.INSTANCE;
        };
    }

    private static void publish(Engine.PublishChannel channel, NEType value, double confidence) throws Exception {
        // Each event has the fixed source "test" and the given confidence, which the glimpse
        // reports back.
        channel.publish(new Event("test", value, confidence));
    }

    @Test
    public void typedSubscriptionsDeliverGlimpsesUntilUnsubscribed() throws Exception {
        Engine.PublishChannel activity = NumberEight.getEngine().registerPublisher(NumberEight.kNETopicActivity);
        Engine.PublishChannel place = NumberEight.getEngine().registerPublisher(NumberEight.kNETopicPlace);
        // Two activity subscriptions with different sensitivities, so one activity event is heard
        // twice.
        ne.onActivityUpdated(Parameters.SENSITIVITY_REAL_TIME, this.<NEActivity>record());
        ne.onActivityUpdated(Parameters.SENSITIVITY_SMOOTH, (NumberEight.SubscriptionCallback<NEActivity>) heard::add);
        ne.onPlaceUpdated((NumberEight.SubscriptionCallback<NEPlace>) heard::add);

        publish(activity, new NEActivity(NEActivity.State.Walking), 0.75);
        assertEquals(2, heard.size());
        Glimpse<?> glimpse = heard.get(0);
        // Most probable value and its confidence both come from the single published event.
        assertEquals(new NEActivity(NEActivity.State.Walking), glimpse.getMostProbable());
        assertEquals(0.75, glimpse.getMostProbableConfidence(), 0);
        assertEquals(NumberEight.kNETopicActivity, glimpse.getTopic());

        publish(place, new NEPlace(NEPlace.Major.Residential), 1.0);
        assertEquals(3, heard.size());
        publish(activity, new NEWeather(), 1.0);
        assertEquals("a value of another type passes no type filter", 3, heard.size());

        // Removes both activity subscriptions; the place one stays until removed by its topic
        // name.
        ne.unsubscribeFromActivity();
        publish(activity, new NEActivity(NEActivity.State.Running), 1.0);
        assertEquals(3, heard.size());
        ne.unsubscribeFrom(NumberEight.kNETopicPlace);
        publish(place, new NEPlace(NEPlace.Major.Office), 1.0);
        assertEquals(3, heard.size());
        activity.close();
        place.close();
    }

    @Test
    public void changesOnlyDropsRepeatsAndUnsubscribeFromAllStops() throws Exception {
        Engine.PublishChannel channel = NumberEight.getEngine().registerPublisher("test/changes");
        // CHANGES_ONLY drops the repeated Walking, so this callback hears two of the three events
        // and the unfiltered one hears all three: five in total.
        ne.subscribeTo("test/changes", Parameters.CHANGES_ONLY, this.<NEActivity>record());
        ne.subscribeTo("test/changes", (NumberEight.SubscriptionCallback<NEActivity>) heard::add);
        publish(channel, new NEActivity(NEActivity.State.Walking), 0.5);
        publish(channel, new NEActivity(NEActivity.State.Walking), 0.5);
        publish(channel, new NEActivity(NEActivity.State.Cycling), 0.5);
        assertEquals(5, heard.size());

        // Removes every subscription this instance made, whatever the topic.
        ne.unsubscribeFromAll();
        publish(channel, new NEActivity(NEActivity.State.Running), 0.5);
        assertEquals(5, heard.size());
        channel.close();
    }

    @Test
    public void parametersBuildFilters() {
        // and() joins filters with a bar; real-time contributes an empty part, which is why the
        // second result begins with the bar.
        assertEquals("average:20s,3s|unique", Parameters.SENSITIVITY_SMOOTH.and(Parameters.CHANGES_ONLY).getFilter());
        assertEquals("|unique", Parameters.SENSITIVITY_REAL_TIME.and(Parameters.CHANGES_ONLY).getFilter());
        // withFilter passes a raw filter string through unchanged.
        assertEquals("type:NEPlace", Parameters.withFilter("type:NEPlace").getFilter());
    }
}
