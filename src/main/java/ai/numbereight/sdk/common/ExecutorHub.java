package ai.numbereight.sdk.common;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Background threads with loopers on which the SDK runs its work. Neither is the main looper, so
 * code that blocks until its posted work has run does not wait on the application's main thread.
 */
public final class ExecutorHub {
    public static final ExecutorHub instance = new ExecutorHub("NumberEight");
    private static final ExecutorHub looperExecutor = new ExecutorHub("NumberEight-looper");

    public final HandlerThread thread;
    public final Handler handler;

    private ExecutorHub(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ExecutorHub getInstance() {
        return instance;
    }

    public static ExecutorHub looperExecutor() {
        return looperExecutor;
    }

    public Handler handler() {
        return handler;
    }
}
