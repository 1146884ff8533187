/*
 * Stand-in for the native core's side of a CompoundSensor: besides publishing as a Sensor, it
 * subscribes to the topics it depends on, and can pause, resume and remove those subscriptions.
 */
package stubs.numbereight.engine;

import ai.numbereight.sdk.common.exceptions.ChannelClosed;
import ai.numbereight.sdk.common.exceptions.RequirementNotFound;
import ai.numbereight.sdk.engine.Engine;
import ai.numbereight.sdk.engine.sensor.CompoundSensor;
import ai.numbereight.sdk.platform.PlatformServicesBox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(CompoundSensor.class)
public class ShadowCompoundSensor extends ShadowEngineSensor {
    private final Map<String, List<Engine.Subscription>> dependencies = new HashMap<>();

    @Override
    @Implementation
    protected void create(Engine engine, PlatformServicesBox platformServices, String topic) {
        super.create(engine, platformServices, topic);
    }

    @Implementation
    protected void init() throws Exception {
        Method prepare = CompoundSensor.class.getDeclaredMethod("prepareDependencies");
        prepare.setAccessible(true);
        try {
            prepare.invoke(sensor);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    @Implementation
    protected boolean optional(String topic, String filter, Engine.Callback handler) {
        if (!engine.publisherExists(topic)) return false;
        subscribe(topic, filter, handler);
        return true;
    }

    @Implementation
    protected void require(String topic, String filter, Engine.Callback handler) throws RequirementNotFound {
        if (!optional(topic, filter, handler)) throw new RequirementNotFound("Nothing publishes " + topic);
    }

    @Implementation
    protected synchronized void subscribe(String topic, String filter, Engine.Callback handler) {
        dependencies.computeIfAbsent(topic, t -> new ArrayList<>()).add(engine.subscribe(topic, filter, handler));
    }

    private synchronized List<Bus.Sub> subs(String topic) {
        List<Bus.Sub> subs = new ArrayList<>();
        for (Engine.Subscription subscription : dependencies.getOrDefault(topic, new ArrayList<>())) {
            subs.add(((ShadowSubscription) Shadow.extract(subscription)).sub);
        }
        return subs;
    }

    @Implementation
    protected boolean areSubscriptionsEnabled(String topic) {
        List<Bus.Sub> subs = subs(topic);
        return !subs.isEmpty() && subs.stream().noneMatch(sub -> sub.paused);
    }

    @Implementation
    protected void pauseSubscriptions(String topic) {
        subs(topic).forEach(sub -> sub.paused = true);
    }

    @Implementation
    protected void resumeSubscriptions(String topic) {
        subs(topic).forEach(sub -> sub.paused = false);
    }

    @Implementation
    protected synchronized void removeSubscriptions(String topic) {
        List<Engine.Subscription> removed = dependencies.remove(topic);
        if (removed != null) removed.forEach(Engine.Subscription::cancel);
    }

    @Override
    @Implementation
    protected void close() throws ChannelClosed {
        for (String topic : new ArrayList<>(dependencies.keySet())) removeSubscriptions(topic);
        super.close();
    }
}
