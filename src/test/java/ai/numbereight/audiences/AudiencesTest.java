/*
 * Checks Audiences over Insights in Robolectric: each test gets a token from Recording.start and,
 * through @After, clears the recording even when it fails. The tests cover which device id
 * Insights records under, how consent changes start, pause and resume recording, where current
 * memberships are read from, and which JSON keys Membership and IABAudience need.
 */
package ai.numbereight.audiences;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import ai.numbereight.insights.AudiencesExtension;
import ai.numbereight.insights.Insights;
import ai.numbereight.insights.Recording;
import ai.numbereight.insights.RecordingConfig;
import ai.numbereight.insights.logging.InsightsAccessException;
import ai.numbereight.sdk.ConsentOptions;
import ai.numbereight.sdk.NumberEight;
import ai.numbereight.sdk.Sdk;
import ai.numbereight.sdk.common.exceptions.ConsentException;

import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AudiencesTest {
    /**
     * One audience has an extension and one has none, so round trips cover both a filled and an
     * empty list.
     */
    private static final Membership GAMERS =
            new Membership("7", "Gamers", asList(new IABAudience("IAB9-30", asList("x")), new IABAudience("IAB1", Collections.emptyList())));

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
     * The private preferences Audiences keeps: audiencesId holds the device id it records under,
     * and memberships holds a stored list.
     */
    private SharedPreferences prefs() {
        return Sdk.context().getSharedPreferences("ai.numbereight.audiences", 0);
    }

    @Test
    public void startRecordingStartsInsightsUnderTheStoredDeviceId() throws Exception {
        Sdk.Listener listener = new Sdk.Listener();
        Audiences.startRecording(token, listener);
        // The Insights server refuses the test key, so the listener hears an
        // InsightsAccessException and no success, yet the config below is already set.
        Recording.await(() -> !listener.failures.isEmpty());
        assertTrue(listener.failures.get(0) instanceof InsightsAccessException);
        assertEquals(0, listener.successes);
        RecordingConfig config = Insights.INSTANCE.getConfig();
        String deviceId = NumberEight.getDeviceId(Sdk.context());
        assertEquals(deviceId, config.getDeviceId());
        assertEquals(deviceId, prefs().getString("audiencesId", null));
        assertFalse(config.getTopics().contains("weather"));
        assertFalse(config.getUploadWithWifiOnly());

        Audiences.stopRecording();
        assertNull(Insights.INSTANCE.getConfig());
        // After stop the config is gone; an id already stored under audiencesId then wins over
        // NumberEight.getDeviceId on the next start.
        prefs().edit().putString("audiencesId", "kept").commit();
        Sdk.Listener again = new Sdk.Listener();
        Audiences.startRecording(token, again);
        assertEquals("kept", Insights.INSTANCE.getConfig().getDeviceId());
        Recording.await(() -> !again.failures.isEmpty());
    }

    @Test
    public void consentDecidesWhetherAudiencesRecordsPausesOrResumes() throws Exception {
        NumberEight.setConsentOptions(ConsentOptions.withDefault());
        Sdk.Listener listener = new Sdk.Listener();
        Audiences.startRecording(token, listener);
        // Default consent is not enough, and the ConsentException reaches the listener before
        // startRecording returns, so no wait is needed.
        assertTrue(listener.failures.get(0) instanceof ConsentException);
        assertEquals(0, listener.successes);

        // Granting consent afterwards resumes the refused recording: Audiences logs that it is
        // resuming and logs the server's access error.
        NumberEight.setConsentOptions(ConsentOptions.withConsentToAll());
        Recording.settle();
        assertTrue(Recording.loggedError("Audiences") instanceof InsightsAccessException);
        assertTrue(ShadowLog.getLogsForTag("Audiences").stream().anyMatch(item -> item.msg.contains("resuming")));

        Recording.recordBehindCheck(token, Insights.INSTANCE.getConfig());
        // Pausing stops recording but keeps the config, and withdrawing consent then logs that
        // Audiences is stopping.
        Audiences.pauseRecording();
        assertFalse(Insights.INSTANCE.isRecording());
        assertNotNull(Insights.INSTANCE.getConfig());
        NumberEight.setConsentOptions(ConsentOptions.withDefault());
        assertTrue(ShadowLog.getLogsForTag("Audiences").stream().anyMatch(item -> item.msg.contains("stopping")));

        Audiences.stopRecording();
        // Logs are reset so only messages after stopRecording count; none are logged under
        // Audiences once it is stopped.
        ShadowLog.reset();
        NumberEight.setConsentOptions(ConsentOptions.withConsentToAll());
        assertTrue(ShadowLog.getLogsForTag("Audiences").isEmpty());
    }

    @Test
    public void currentMembershipsComeFromTheStoreAndAnUnreadableStoreGivesNone() throws Exception {
        // Insights is set up directly, without startRecording, and memberships are written through
        // the extension's internal setter.
        Insights.INSTANCE._initializeRecording(token, new RecordingConfig());
        AudiencesExtension.INSTANCE.setAudienceMemberships$numbereight_sdk(
                new JSONArray(asList(GAMERS.serializeToObject(), new Membership("8", "Readers", Collections.emptyList()).serializeToObject())));
        assertEquals(Set.of(GAMERS, new Membership("8", "Readers", Collections.emptyList())), Audiences.getCurrentMemberships());
        assertEquals(Set.of("7", "8"), Audiences.getCurrentIds());

        // An entry with only an id lacks name and iab_ids, so no ids come back rather than an
        // exception.
        AudiencesExtension.INSTANCE.setAudienceMemberships$numbereight_sdk(new JSONArray("[{\"id\":\"9\"}]"));
        assertEquals(Collections.emptySet(), Audiences.getCurrentIds());
        // With no memberships in the extension, the stored memberships preference is read; text
        // that is not JSON gives an empty set.
        AudiencesExtension.INSTANCE.setAudienceMemberships$numbereight_sdk(null);
        prefs().edit().putString("memberships", "not json").commit();
        assertEquals(Collections.emptySet(), Audiences.getCurrentMemberships());
    }

    @Test
    public void membershipsAndIabAudiencesRoundTripAndNeedEveryKey() throws Exception {
        assertEquals(GAMERS, Membership.Companion.unserialize(GAMERS.serialize()));
        assertEquals(asList(GAMERS), Membership.Companion.unserializeList("[" + GAMERS.serialize() + "]"));
        IABAudience iab = GAMERS.getIabIds().get(0);
        assertEquals(iab, IABAudience.Companion.unserialize(iab.serialize()));
        assertEquals(GAMERS.getIabIds(), IABAudience.Companion.unserializeList(new JSONArray(asList(
                GAMERS.getIabIds().get(0).serializeToObject(), GAMERS.getIabIds().get(1).serializeToObject())).toString()));

        // Each key is required: a Membership needs id, name and iab_ids, an IABAudience needs id
        // and extensions, or else unserialize throws JSONException.
        assertThrows(JSONException.class, () -> Membership.Companion.unserialize("{\"id\":\"7\",\"name\":\"Gamers\"}"));
        assertThrows(JSONException.class, () -> Membership.Companion.unserialize("{\"id\":\"7\",\"iab_ids\":[]}"));
        assertThrows(JSONException.class, () -> IABAudience.Companion.unserialize("{\"id\":\"IAB1\"}"));
        assertThrows(JSONException.class, () -> IABAudience.Companion.unserialize("{\"extensions\":[]}"));
    }
}
