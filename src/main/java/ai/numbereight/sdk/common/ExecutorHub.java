package ai.numbereight.sdk.common;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Background threads with loopers on which the SDK runs its work. None is the main looper, so
 * code that blocks until its posted work has run does not wait on the application's main thread.
 * The daemon's work has its own thread, so it may wait on work posted to the hub's.
 */
public final class ExecutorHub {
    public static final ExecutorHub instance = new ExecutorHub("NumberEight");
    private static final ExecutorHub looperExecutor = new ExecutorHub("NumberEight-looper");
    private static final ExecutorHub daemonExecutor = new ExecutorHub("NumberEight-daemon");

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

    public static ExecutorHub daemonExecutor() {
        return daemonExecutor;
    }

    public Handler handler() {
        return handler;
    }
}
