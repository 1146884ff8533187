/*
 * Tests InsightsLogger directly, using loggers built by Recording.behindCheck, which have a
 * session, uploader, subscriptions and lifecycle observer without going through the server check.
 * Publishers registered on the SDK engine feed events in, and a Robolectric activity supplies
 * foreground and background changes. Results are read back from the sessiondata table, the
 * insights shared preferences and the InsightsLogger log tag. Recording.clear unregisters every
 * logger built this way after each test.
 */
package ai.numbereight.insights.logging;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import ai.numbereight.insights.Recording;
import ai.numbereight.insights.RecordingConfig;
import ai.numbereight.sdk.NumberEight;
import ai.numbereight.sdk.Sdk;
import ai.numbereight.sdk.engine.Engine;
import ai.numbereight.sdk.types.NEActivity;
import ai.numbereight.sdk.types.event.Event;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InsightsLoggerTest {
    private NumberEight.APIToken token;

    @Before
    public void setUp() {
        token = Recording.start();
    }

    @After
    public void tearDown() throws Exception {
        Recording.clear();
    }

    /**
     * Bundles the three settings the tests vary: most-probable-only, the subscribed topics, and
     * the filter string for each topic.
     */
    private static RecordingConfig config(boolean mostProbableOnly, List<String> topics, Map<String, String> filters) {
        RecordingConfig config = new RecordingConfig();
        config.setMostProbableOnly(mostProbableOnly);
        config.setTopics(topics);
        config.setFilters(filters);
        return config;
    }

    private InsightsLogger logger(RecordingConfig config) throws Exception {
        return Recording.behindCheck(token, config, new OkHttpClient());
    }

    /**
     * The preferences file where the logger keeps lastHeartbeat and lastSession.
     */
    private SharedPreferences prefs() {
        return Sdk.context().getSharedPreferences("ai.numbereight.insights", 0);
    }

    @Test
    public void eventsOnSubscribedTopicsAreWrittenWithTheirValuesFiltered() throws Exception {
        // Two loggers on the same topic, one keeping all values and one keeping only the most
        // probable, so that one publish can be compared across both sessions.
        InsightsLogger all = logger(config(false, asList("activity"), Collections.emptyMap()));
        InsightsLogger one = logger(config(true, asList("activity"), Collections.emptyMap()));
        Engine.PublishChannel activity = NumberEight.getEngine().registerPublisher("activity");
        Engine.PublishChannel other = NumberEight.getEngine().registerPublisher("insights-test/other");
        try {
            // The confidences are 0.7, 0.05 and 0.2; the all-values logger is expected to drop the
            // 0.05 Running value and keep the other two in order.
            activity.publish(new Event("test", asList(
                    new Event.ValuePair(new NEActivity(NEActivity.State.Walking), 0.7),
                    new Event.ValuePair(new NEActivity(NEActivity.State.Running), 0.05),
                    new Event.ValuePair(new NEActivity(NEActivity.State.Stationary), 0.2))));
            // No logger subscribes to this topic, so it must add no row.
            other.publish(new Event("test", 1.0));
        } finally {
            activity.close();
            other.close();
        }

        String session = all.getCurrentSession$numbereight_sdk();
        // Only the start row and one glimpse row appear, which confirms that the unsubscribed
        // publish wrote nothing.
        assertEquals(asList("start", "glimpse"), Recording.ids(session));
        JSONObject payload = Recording.rows(session).get(1).getJSONObject("payload");
        assertEquals("activity", payload.getString("topic"));
        JSONArray values = payload.getJSONArray("values");
        assertEquals(2, values.length());
        assertEquals(0.7, values.getJSONObject(0).getDouble("confidence"), 0);
        assertEquals(new NEActivity(NEActivity.State.Walking).serialize(), values.getJSONObject(0).getString("value"));
        assertEquals(0.2, values.getJSONObject(1).getDouble("confidence"), 0);

        List<JSONObject> mostProbable = Recording.rows(one.getCurrentSession$numbereight_sdk());
        // The most-probable logger's glimpse holds a single value.
        assertEquals(1, mostProbable.get(1).getJSONObject("payload").getJSONArray("values").length());
        // Writing an event also stamps lastHeartbeat.
        assertNotNull(prefs().getString("lastHeartbeat", null));
    }

    @Test
    public void markersKeepTheirConvertibleParametersAndNeedASession() throws Exception {
        InsightsLogger logger = logger(config(true, asList("activity"), Collections.emptyMap()));
        Bundle parameters = new Bundle();
        parameters.putString("level", "3");
        parameters.putInt("score", 42);
        // org.json rejects NaN, so this parameter checks that unconvertible values are left out
        // instead of failing the whole marker.
        parameters.putDouble("ratio", Double.NaN);
        assertTrue(logger.logMarker("level_up", parameters, "2024-01-01T00:00:00.000"));

        JSONObject payload = Recording.rows(logger.getCurrentSession$numbereight_sdk()).get(1).getJSONObject("payload");
        assertEquals("level_up", payload.getString("id"));
        assertEquals("2024-01-01T00:00:00.000", payload.getString("timestamp"));
        JSONObject params = payload.getJSONObject("params");
        assertEquals("3", params.getString("level"));
        assertEquals(42, params.getInt("score"));
        assertFalse(params.has("ratio"));

        // A logger that never received a session refuses markers and returns false.
        assertFalse(new InsightsLogger(token, NumberEight.getEngine()).logMarker("lost", new Bundle(), "2024-01-01T00:00:00.000"));
    }

    @Test
    public void appForegroundAndBackgroundAreWrittenUntilUnregisterEndsTheSession() throws Exception {
        InsightsLogger logger = logger(config(true, asList("activity"), Collections.emptyMap()));
        String session = logger.getCurrentSession$numbereight_sdk();
        // setup resumes the activity, which writes app_in_foreground; pause and stop then send the
        // app to the background, which writes app_in_background.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();

        // unregister writes the end row and clears lastSession, so the activity start that follows
        // adds no row.
        logger.unregister();
        assertFalse(logger.isRegistered());
        activity.start();
        assertEquals(asList("start", "app_in_foreground", "app_in_background", "end"), Recording.ids(session));
        assertNull(prefs().getString("lastSession", null));
        assertFalse(logger.logMarker("late", new Bundle(), "2024-01-01T00:00:00.000"));
    }

    @Test
    public void aNewSessionFirstEndsAnUnfinishedOneAtItsLastHeartbeat() throws Exception {
        // This logger is never unregistered, as after a crash; its marker sets lastHeartbeat, and
        // that value is kept for comparison.
        InsightsLogger crashed = logger(config(true, asList("activity"), Collections.emptyMap()));
        crashed.logMarker("last", new Bundle(), "2024-01-01T00:00:00.000");
        String heartbeat = prefs().getString("lastHeartbeat", null);

        AtomicReference<Exception> refusal = new AtomicReference<>();
        // The new register's server check fails, but in registering it closes the unfinished
        // session recorded in the preferences.
        new InsightsLogger(token, NumberEight.getEngine()).register(new RecordingConfig(), (ok, ex) -> {
            refusal.set(ex);
            return Unit.INSTANCE;
        });
        Recording.await(() -> refusal.get() != null);

        List<JSONObject> rows = Recording.rows(crashed.getCurrentSession$numbereight_sdk());
        JSONObject end = rows.get(rows.size() - 1).getJSONObject("payload");
        assertEquals("end", end.getString("id"));
        // The end row is stamped with the last heartbeat, not with the current time.
        assertEquals(heartbeat, end.getString("timestamp"));
        // The sessiondata table holds no rows other than the crashed session's, so the refused
        // register left no session of its own.
        assertEquals(rows.size(), Recording.rows(null).size());
    }

    @Test
    public void mostProbableOnlyRewritesUniqAndHystFiltersToKeepOneValue() throws Exception {
        // The filters mix long and short stage names, with optional arguments and stages chained
        // by a pipe.
        Map<String, String> filters = Map.of("a", "movavg:20s|uniq", "b", "unique:3,x", "c", "hyst:5s",
                "d", "hysteresis:2m,4,x", "e", "hyst:500ms|uniq:2");
        logger(config(false, asList("a"), filters));
        // With mostProbableOnly false, no filter is rewritten and no Filter line is logged.
        assertTrue(ShadowLog.getLogsForTag("InsightsLogger").stream().noneMatch(item -> item.msg.startsWith("Filter")));

        // Topic f has no filter and is expected to produce no rewrite line.
        logger(config(true, asList("a", "b", "c", "d", "e", "f"), filters));
        // A uniq stage's count becomes 1, and is added when absent. A hyst stage's second argument
        // becomes 1, and is added after the duration when absent. Any later arguments are kept.
        assertEquals(asList(
                "Filter for a modified (mostProbableOnly = true): movavg:20s|uniq => movavg:20s|uniq:1",
                "Filter for b modified (mostProbableOnly = true): unique:3,x => unique:1,x",
                "Filter for c modified (mostProbableOnly = true): hyst:5s => hyst:5s,1",
                "Filter for d modified (mostProbableOnly = true): hysteresis:2m,4,x => hysteresis:2m,1,x",
                "Filter for e modified (mostProbableOnly = true): hyst:500ms|uniq:2 => hyst:500ms,1|uniq:1"),
                ShadowLog.getLogsForTag("InsightsLogger").stream().map(item -> item.msg)
                        .filter(msg -> msg.startsWith("Filter")).collect(java.util.stream.Collectors.toList()));
    }
}
