/*
 * Checks ConsentOptions: per-property flags, required-consent checks, cloning and equality,
 * serialization, and options built from TCF consent strings. The strings are produced with the
 * iabtcf encoder, so each test controls exactly which purposes, special features and vendor
 * signals are present.
 */
package ai.numbereight.sdk;

import static org.junit.Assert.*;

import ai.numbereight.sdk.common.exceptions.ConsentException;
import ai.numbereight.sdk.types.ConsentOptionsProperty;

import com.iabtcf.encoder.TCStringEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;

@RunWith(RobolectricTestRunner.class)
public class ConsentOptionsTest {
    /**
     * Header fields shared by every version 2 string that the tests build; each test adds purposes
     * and vendor signals on top.
     */
    private static TCStringEncoder.Builder tcf() {
        return TCStringEncoder.newBuilder().version(2).created(Instant.now()).lastUpdated(Instant.now())
                .cmpId(1).cmpVersion(1).consentScreen(1).consentLanguage("EN").vendorListVersion(1).tcfPolicyVersion(2);
    }

    @Test
    public void consentIsKeptPerPropertyAndCompared() throws Exception {
        ConsentOptions options = ConsentOptions.withDefault();
        // Default options grant nothing, so the SDK's own requirement list is not met and every
        // property reads false.
        assertFalse(options.hasRequiredConsent(NumberEight.Companion));
        for (ConsentOptionsProperty property : ConsentOptionsProperty.values()) {
            assertFalse(options.get(property));
        }
        options.set(ConsentOptionsProperty.ALLOW_STORAGE, true);
        assertTrue(options.get(ConsentOptionsProperty.ALLOW_STORAGE));
        assertFalse(options.get(ConsentOptionsProperty.ALLOW_PROCESSING));
        // hasRequiredConsent takes a supplier of required properties; here an empty requirement
        // list passes even though processing is off.
        assertTrue(options.hasRequiredConsent(() -> java.util.List.of(ConsentOptionsProperty.ALLOW_STORAGE)));
        assertTrue(options.hasRequiredConsent(java.util.List::of));

        // The clone is equal, with an equal hash, yet independent: changing it leaves the
        // original's storage flag on.
        ConsentOptions copy = options.clone();
        assertEquals(options, copy);
        assertEquals(options.hashCode(), copy.hashCode());
        copy.set(ConsentOptionsProperty.ALLOW_STORAGE, false);
        assertNotEquals(options, copy);
        assertTrue(options.get(ConsentOptionsProperty.ALLOW_STORAGE));
        // serialize yields JSON keyed by property name.
        assertTrue(new JSONObject(options.serialize()).getBoolean("ALLOW_STORAGE"));

        ConsentOptions all = ConsentOptions.withConsentToAll();
        assertTrue(all.hasRequiredConsent(NumberEight.Companion));
        for (ConsentOptionsProperty property : ConsentOptionsProperty.values()) {
            assertTrue(all.get(property));
        }
    }

    @Test
    public void tcfV2StringsMapToConsent() throws Exception {
        // Purposes 1, 5 and 10 carry consent, 3 and 9 carry legitimate-interest transparency,
        // special feature 1 is opted in, and the SDK's own vendor has legitimate interest. Each
        // listed property is then expected on, while sensor access stays off.
        String consent = tcf().addPurposesConsent(1).addPurposesLITransparency(3).addPurposesConsent(5)
                .addPurposesLITransparency(9).addPurposesConsent(10).addSpecialFeatureOptIns(1)
                .addVendorLegitimateInterest(ConsentOptions.getVENDOR_ID()).encode();
        ConsentOptions options = ConsentOptions.withConsentString(consent);
        for (ConsentOptionsProperty property : new ConsentOptionsProperty[] {
                ConsentOptionsProperty.ALLOW_PROCESSING, ConsentOptionsProperty.ALLOW_STORAGE,
                ConsentOptionsProperty.ALLOW_USE_FOR_AD_PROFILES, ConsentOptionsProperty.ALLOW_USE_FOR_PERSONALISED_CONTENT,
                ConsentOptionsProperty.ALLOW_USE_FOR_REPORTING, ConsentOptionsProperty.ALLOW_USE_FOR_IMPROVEMENT,
                ConsentOptionsProperty.ALLOW_PRECISE_GEOLOCATION}) {
            assertTrue(property.name(), options.get(property));
        }
        assertFalse(options.get(ConsentOptionsProperty.ALLOW_SENSOR_ACCESS));

        // This time consent goes to a different vendor id, and only purpose 9 consent plus
        // transparency on purposes 1 and 10 are set. The result is expected to equal the defaults
        // with reporting alone allowed.
        ConsentOptions narrow = ConsentOptions.withConsentString(tcf().addPurposesLITransparency(1)
                .addPurposesConsent(9).addPurposesLITransparency(10).addVendorConsent(ConsentOptions.getVENDOR_ID() + 1).encode());
        ConsentOptions reportingOnly = ConsentOptions.withDefault();
        reportingOnly.set(ConsentOptionsProperty.ALLOW_USE_FOR_REPORTING, true);
        assertEquals(reportingOnly, narrow);
    }

    @Test
    public void otherStringsFail() {
        // Two kinds of failure are expected: ConsentException for this string, and
        // IllegalArgumentException for plain text that is no consent string.
        assertThrows(ConsentException.class, () -> ConsentOptions.withConsentString("BOEFEAyOEFEAyAHABDENAI4AAAB9vABAASA"));
        assertThrows(IllegalArgumentException.class, () -> ConsentOptions.withConsentString("not a consent string"));
    }
}
