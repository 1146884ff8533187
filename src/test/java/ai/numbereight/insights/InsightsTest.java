/*
 * Exercises the Insights object through its public calls and the Recording helpers: refused
 * starts, markers, consent changes and user-data deletion. Recording.start gives each test a
 * started SDK with consent to all. Recording.clear stops recording and nulls Insights' private
 * fields afterwards, because the object outlives a test. Most tests skip the server access check
 * by calling Recording.recordBehindCheck, which installs a logger as a passed check would. Consent
 * is then driven through NumberEight.setConsentOptions.
 */
package ai.numbereight.insights;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import ai.numbereight.audiences.Audiences;
import ai.numbereight.insights.logging.InsightsAccessException;
import ai.numbereight.sdk.ConsentOptions;
import ai.numbereight.sdk.NumberEight;
import ai.numbereight.sdk.Sdk;
import ai.numbereight.sdk.common.exceptions.ConsentException;
import ai.numbereight.sdk.engine.Engine;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InsightsTest {
    private NumberEight.APIToken token;

    @Before
    public void setUp() {
        token = Recording.start();
    }

    @After
    public void tearDown() throws Exception {
        Recording.clear();
    }

    @Test
    public void startRecordingIsRefusedByTheServerAndRolledBackOrNeedsConsent() throws Exception {
        Sdk.Listener listener = new Sdk.Listener();
        // The server's access check refuses the test key, so the listener receives an
        // InsightsAccessException carrying the server's message.
        Insights.startRecording(token, new RecordingConfig(), listener);
        Recording.await(() -> !listener.failures.isEmpty());
        Exception refusal = listener.failures.get(0);
        assertTrue(String.valueOf(refusal), refusal instanceof InsightsAccessException);
        assertEquals("This app's key is not registered.", refusal.getMessage());
        // The seventh space-separated word of the start log line is taken as the session id; the
        // refusal must roll that session's rows back.
        String started = ShadowLog.getLogsForTag("InsightsLogger").stream()
                .filter(item -> item.msg.startsWith("New start lifecycle event")).findFirst().get().msg;
        assertTrue(Recording.rows(started.split(" ")[6]).isEmpty());
        assertFalse(Insights.INSTANCE.isRecording());
        assertEquals(0, listener.successes);

        // With consent withdrawn the refusal is synchronous, so failures are read at once without
        // awaiting.
        NumberEight.setConsentOptions(ConsentOptions.withDefault());
        Sdk.Listener refused = new Sdk.Listener();
        Insights.startRecording(token, new RecordingConfig(), refused);
        assertTrue(refused.failures.get(0) instanceof ConsentException);
    }

    @Test
    public void markersAreAddedOnlyWhileRecordingUntilStopRecording() throws Exception {
        NumberEight.setConsentOptions(ConsentOptions.withDefault());
        Insights.startRecording(token, new RecordingConfig(), new Sdk.Listener());
        Insights.stopRecording();
        assertNull(Insights.INSTANCE.getConfig());
        NumberEight.setConsentOptions(ConsentOptions.withConsentToAll());
        // Consent is back, but no logger has been handed to Insights yet, so the marker is
        // rejected.
        assertFalse(Insights.addMarker("early"));
        String session = Recording.recordBehindCheck(token, new RecordingConfig()).getCurrentSession$numbereight_sdk();
        Bundle parameters = new Bundle();
        parameters.putString("level", "3");
        assertTrue(Insights.addMarker("level_up", parameters));

        Insights.stopRecording();
        assertFalse(Insights.INSTANCE.isRecording());
        assertNull(Insights.INSTANCE.getConfig());
        assertFalse(Insights.addMarker("late"));
        // The rejected early and late markers left nothing; the session holds only its automatic
        // start and end rows around level_up.
        assertEquals(asList("start", "level_up", "end"), Recording.ids(session));
        // Toggling consent after stopRecording must log nothing under the Insights tag, since
        // there is no recording left to pause or resume.
        NumberEight.setConsentOptions(ConsentOptions.withDefault());
        NumberEight.setConsentOptions(ConsentOptions.withConsentToAll());
        assertTrue(ShadowLog.getLogsForTag("Insights").isEmpty());
    }

    @Test
    public void consentWithdrawalPausesAndAGrantResumesUpToTheCheck() throws Exception {
        String session = Recording.recordBehindCheck(token, new RecordingConfig()).getCurrentSession$numbereight_sdk();
        AtomicInteger requests = new AtomicInteger();
        List<String> calls = new ArrayList<>();
        // This fake reachability publisher counts upload requests and records start and stop, so
        // the test can see the upload schedule and whether it watches reachability.
        Engine.PublishChannel reachability = NumberEight.getEngine().registerPublisher("reachability", new Engine.EventHandler() {
            @Override public void onRequest(Engine.RequestCallback callback) { requests.incrementAndGet(); }
            @Override public void onStart() { calls.add("start"); }
            @Override public void onStop() { calls.add("stop"); }
        });
        // What a passed check's callback does next: upload every 10 ms, watching reachability.
        Method schedule = Insights.class.getDeclaredMethod("scheduleUploads", long.class, long.class, boolean.class);
        // scheduleUploads is not public, hence the reflective call with setAccessible.
        schedule.setAccessible(true);
        schedule.invoke(Insights.INSTANCE, 0L, 10L, true);
        // More than one request shows that the periodic schedule is running.
        Recording.await(() -> requests.get() > 1);

        // Withdrawing consent unsubscribes from reachability at once, so start is followed
        // directly by stop.
        NumberEight.setConsentOptions(ConsentOptions.withDefault());
        assertEquals(asList("start", "stop"), calls);
        // After a 50 ms grace period for a tick already in flight, the count must stay flat for
        // 200 ms, showing that uploads are paused rather than slowed.
        Thread.sleep(50);
        int paused = requests.get();
        Thread.sleep(200);
        assertEquals(paused, requests.get());
        reachability.close();
        assertFalse(Insights.INSTANCE.isRecording());
        // Unlike stopRecording, a consent pause keeps the config, which is what a later grant
        // needs in order to resume.
        assertNotNull(Insights.INSTANCE.getConfig());
        assertEquals(asList("start", "end"), Recording.ids(session));

        // The grant resumes only as far as the server check, which the test key fails, so the
        // refusal is logged under Insights.
        NumberEight.setConsentOptions(ConsentOptions.withConsentToAll());
        assertTrue(Recording.loggedError("Insights") instanceof InsightsAccessException);
    }

    @Test
    public void deletingUserDataEmptiesStoresAndRecordsAgain() throws Exception {
        Recording.recordBehindCheck(token, new RecordingConfig());
        Insights.addMarker("m");
        // An audience membership is set so that deletion has audience preferences to clear.
        AudiencesExtension.INSTANCE.setAudienceMemberships$numbereight_sdk(
                new JSONArray("[{\"id\":\"7\",\"name\":\"Gamers\",\"iab_ids\":[]}]"));
        assertEquals(Set.of("7"), Audiences.getCurrentIds());
        SharedPreferences audiences = Sdk.context().getSharedPreferences("ai.numbereight.audiences", 0);

        // After deletion the renewed check's refusal is logged, no rows remain in any session, and
        // both the audiences and the insights preference files are empty.
        NumberEight.deleteUserData(Sdk.context());
        assertTrue(Recording.loggedError("Insights") instanceof InsightsAccessException);
        assertTrue(Recording.rows(null).isEmpty());
        assertTrue(audiences.getAll().isEmpty());
        assertTrue(Sdk.context().getSharedPreferences("ai.numbereight.insights", 0).getAll().isEmpty());
    }
}
