package ai.numbereight.audiencesunity;

import ai.numbereight.audiences.Audiences;
import ai.numbereight.insights.Insights;
import ai.numbereight.sdk.NumberEight;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Unity's part for the Audiences bridge: start recording with an API key (consent to all), print
 * what the SDK and Insights report, including the Insights server's refusal of this app's key,
 * then read the current memberships and stop.
 * Run with: mvn -q test -Dtest=AudiencesUnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class AudiencesUnityExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        AudiencesWrapper wrapper = new AudiencesWrapper();

        wrapper.startRecording(context, "example-api-key");
        System.out.println("NumberEight started: " + NumberEight.isStarted());
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("Insights").isEmpty(); i++) {
            Thread.sleep(20);
        }
        System.out.println("Insights recording: " + Insights.INSTANCE.isRecording());

        System.out.println("current memberships: " + wrapper.getCurrentMemberships());
        wrapper.stopRecording();
        System.out.println("Audiences stopped; Insights config: " + Insights.INSTANCE.getConfig());
    }
}
