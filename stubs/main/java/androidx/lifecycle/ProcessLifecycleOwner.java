/*
 * Stand-in for androidx.lifecycle.ProcessLifecycleOwner (lifecycle-process), which no registry
 * here serves as a jar. The process counts as started while at least one of the application's
 * activities is started: observers hear ON_START when the first one starts and ON_STOP when the
 * last one stops, through their @OnLifecycleEvent methods.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    private static final ProcessLifecycleOwner instance = new ProcessLifecycleOwner();

    private final ProcessLifecycle lifecycle = new ProcessLifecycle();
    private Application application;
    private int startedActivities;

    private ProcessLifecycleOwner() {
    }

    public static LifecycleOwner get() {
        instance.attach(ActivityThread.currentApplication());
        return instance;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private synchronized void attach(Application app) {
        if (app == null || app == application) return;
        // A new Application is a new process (Robolectric makes one per test): the old one's
        // observers and started activities go with it.
        application = app;
        startedActivities = 0;
        lifecycle.state = Lifecycle.State.CREATED;
        synchronized (lifecycle) {
            lifecycle.observers.clear();
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(Activity activity) {
                // Only ON_START and ON_STOP are sent in this stub, and ON_STOP comes at once; the
                // library's owner also sends ON_CREATE, ON_RESUME and ON_PAUSE, and sends ON_PAUSE
                // and ON_STOP after a short delay.
                if (startedActivities++ == 0) lifecycle.dispatch(Lifecycle.Event.ON_START, Lifecycle.State.STARTED);
            }
            @Override public void onActivityStopped(Activity activity) {
                if (startedActivities > 0 && --startedActivities == 0) lifecycle.dispatch(Lifecycle.Event.ON_STOP, Lifecycle.State.CREATED);
            }
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    private static final class ProcessLifecycle extends Lifecycle {
        private final List<LifecycleObserver> observers = new ArrayList<>();
        private volatile State state = State.CREATED;

        @Override
        public synchronized void addObserver(LifecycleObserver observer) {
            // A new observer is only stored here; the library's LifecycleRegistry also replays
            // events at once to bring it up to the current state.
            if (!observers.contains(observer)) observers.add(observer);
        }

        @Override
        public synchronized void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        void dispatch(Event event, State newState) {
            state = newState;
            List<LifecycleObserver> current;
            synchronized (this) {
                current = new ArrayList<>(observers);
            }
            for (LifecycleObserver observer : current) {
                for (Method method : observer.getClass().getMethods()) {
                    OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
                    if (annotation == null || method.getParameterCount() != 0) continue;
                    if (annotation.value() != event && annotation.value() != Event.ON_ANY) continue;
                    try {
                        method.invoke(observer);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
