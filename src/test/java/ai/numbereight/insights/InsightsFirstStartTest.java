/*
 * Checks that asking Insights to start recording before the SDK reports itself started gets a
 * prompt InsightsAccessException through the listener. The test runs in a Robolectric sandbox that
 * instruments the SDK and lifecycle packages, and Recording.clear resets the Insights object
 * afterwards.
 */
package ai.numbereight.insights;

import static org.junit.Assert.*;

import ai.numbereight.insights.logging.InsightsAccessException;
import ai.numbereight.sdk.ConsentOptions;
import ai.numbereight.sdk.NumberEight;
import ai.numbereight.sdk.Sdk;
import ai.numbereight.sdk.types.ConsentOptionsProperty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Runs in a sandbox of its own (its configuration names one more package), so no Engine exists yet. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"ai.numbereight", "androidx.lifecycle"})
public class InsightsFirstStartTest {
    @After
    public void tearDown() throws Exception {
        Recording.clear();
    }

    @Test
    public void startRecordingBeforeTheEngineExistsIsAnsweredAndLeavesTheSdkThreadsFree() {
        ConsentOptions consent = ConsentOptions.withDefault();
        consent.set(ConsentOptionsProperty.ALLOW_PROCESSING, true);
        consent.set(ConsentOptionsProperty.ALLOW_STORAGE, true);
        consent.set(ConsentOptionsProperty.ALLOW_USE_FOR_REPORTING, true);
        // Only processing, storage and reporting consent are granted, and isStarted is expected to
        // be false right after start, so startRecording is called before the SDK counts as
        // started.
        NumberEight.APIToken token = NumberEight.start("key", Sdk.context(), consent);
        assertFalse(NumberEight.isStarted());

        Sdk.Listener listener = new Sdk.Listener();
        Insights.startRecording(token, new RecordingConfig(), listener);
        // The answer comes back asynchronously, so the test polls until the listener holds a
        // failure.
        Recording.await(() -> !listener.failures.isEmpty());
        assertTrue(String.valueOf(listener.failures.get(0)), listener.failures.get(0) instanceof InsightsAccessException);
        // Sdk.drain returns only once the SDK's thread has run what was posted, so a thread left
        // blocked by the failed start would stall the test here.
        Sdk.drain();
    }
}
