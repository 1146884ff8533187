/*
 * Checks the Unity-facing AudiencesWrapper: starting with only a key grants consent to all,
 * starting with a TCF string takes consent from it, stopping clears the Insights config, and
 * memberships come back as a JSON object. Sdk.reset runs before each test and Recording.clear
 * after it.
 */
package ai.numbereight.audiencesunity;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import ai.numbereight.audiences.IABAudience;
import ai.numbereight.audiences.Membership;
import ai.numbereight.insights.AudiencesExtension;
import ai.numbereight.insights.Insights;
import ai.numbereight.insights.Recording;
import ai.numbereight.insights.logging.InsightsAccessException;
import ai.numbereight.sdk.ConsentOptions;
import ai.numbereight.sdk.NumberEight;
import ai.numbereight.sdk.Sdk;
import ai.numbereight.sdk.types.ConsentOptionsProperty;

import com.iabtcf.encoder.TCStringEncoder;

import java.time.Instant;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudiencesWrapperTest {
    private final AudiencesWrapper wrapper = new AudiencesWrapper();

    @Before
    public void setUp() {
        Sdk.reset();
    }

    @After
    public void tearDown() throws Exception {
        Recording.clear();
    }

    @Test
    public void startRecordingConsentsToAllAndStopRecordingStops() throws Exception {
        // Default consent is set first, so the next assert shows that the wrapper replaced it.
        NumberEight.setConsentOptions(ConsentOptions.withDefault());
        wrapper.startRecording(Sdk.context(), "unity-key");
        assertEquals(ConsentOptions.withConsentToAll(), NumberEight.getConsentOptions());
        assertEquals(NumberEight.getDeviceId(Sdk.context()), Insights.INSTANCE.getConfig().getDeviceId());
        Recording.settle();
        // Recording still starts and reaches the Insights server, which refuses the key.
        assertTrue(Recording.loggedError("Audiences") instanceof InsightsAccessException);

        wrapper.stopRecording();
        assertNull(Insights.INSTANCE.getConfig());
    }

    @Test
    public void startRecordingTakesConsentFromATcfString() throws Exception {
        // A version 2 TCF string that gives consent to purposes 1 and 3, legitimate-interest
        // transparency for purpose 9, and consent for the SDK's vendor id.
        String tcf = TCStringEncoder.newBuilder().version(2).created(Instant.now()).lastUpdated(Instant.now())
                .cmpId(1).cmpVersion(1).consentScreen(1).consentLanguage("EN").vendorListVersion(1).tcfPolicyVersion(2)
                .addPurposesConsent(1).addPurposesConsent(3).addPurposesLITransparency(9)
                .addVendorConsent(ConsentOptions.getVENDOR_ID()).encode();
        wrapper.startRecording(Sdk.context(), "unity-key", tcf);
        assertEquals(ConsentOptions.withConsentString(tcf), NumberEight.getConsentOptions());
        // Consent comes only from the string, which here grants no sensor access, yet recording is
        // still started.
        assertFalse(NumberEight.getConsentOptions().get(ConsentOptionsProperty.ALLOW_SENSOR_ACCESS));
        Recording.settle();
        assertTrue(Recording.loggedError("Audiences") instanceof InsightsAccessException);
    }

    @Test
    public void currentMembershipsAreJsonWithCamelCaseIabIds() throws Exception {
        // An empty store gives an object holding an empty memberships array.
        assertEquals("{\"memberships\":[]}", wrapper.getCurrentMemberships());
        Membership gamers = new Membership("7", "Gamers", asList(new IABAudience("IAB9-30", Collections.emptyList())));
        AudiencesExtension.INSTANCE.setAudienceMemberships$numbereight_sdk(new JSONArray(asList(gamers.serializeToObject())));
        // The wrapper renames iab_ids to iabIds and keeps id, name and the empty extensions.
        assertEquals("{\"memberships\":[{\"id\":\"7\",\"name\":\"Gamers\",\"iabIds\":[{\"id\":\"IAB9-30\",\"extensions\":[]}]}]}",
                wrapper.getCurrentMemberships());
    }
}
