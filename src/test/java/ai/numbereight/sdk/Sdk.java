package ai.numbereight.sdk;

import ai.numbereight.sdk.common.ExecutorHub;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helpers shared by the SDK's tests: the app context, waiting for the SDK's thread, a clean stop. */
public final class Sdk {
    private Sdk() { }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits until the work already posted to the SDK's handler and the daemon's has run. */
    public static void drain() {
        CountDownLatch latch = new CountDownLatch(2);
        ExecutorHub.instance.handler.post(latch::countDown);
        ExecutorHub.daemonExecutor().handler.post(latch::countDown);
        try {
            if (!latch.await(10, TimeUnit.SECONDS)) throw new AssertionError("SDK thread did not run");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Stops the SDK and gives consent to all, so each test starts from the same state. */
    public static void reset() {
        NumberEight.stop();
        drain();
        NumberEight.setConsentOptions(ConsentOptions.withConsentToAll());
        drain();
    }

    /** A start listener that records what it hears. */
    public static final class Listener implements NumberEight.OnStartListener {
        public int successes;
        public final List<Exception> failures = new ArrayList<>();

        @Override public void onSuccess() { successes++; }
        @Override public void onFailure(Exception ex) { failures.add(ex); }
    }
}
