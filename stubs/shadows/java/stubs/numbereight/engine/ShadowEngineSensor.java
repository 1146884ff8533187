/*
 * Stand-in for the native core's side of a custom Sensor: the sensor publishes on its topic
 * through a channel of the Bus, answers requests and hears start and stop through its own
 * onRequest, onStart and onStop, and runs periodic tasks.
 */
package stubs.numbereight.engine;

import ai.numbereight.sdk.common.exceptions.ChannelClosed;
import ai.numbereight.sdk.engine.Engine;
import ai.numbereight.sdk.engine.sensor.Sensor;
import ai.numbereight.sdk.platform.PlatformServicesBox;
import ai.numbereight.sdk.types.event.Event;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@Implements(Sensor.class)
public class ShadowEngineSensor {
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "SensorTasks");
        thread.setDaemon(true);
        return thread;
    });

    @RealObject Sensor sensor;
    Engine engine;
    private Engine.PublishChannel channel;
    private final Map<ByteBuffer, ScheduledFuture<?>> tasks = new HashMap<>();

    private void call(String method) {
        ReflectionHelpers.callInstanceMethod(Sensor.class, sensor, method);
    }

    @Implementation
    protected void create(Engine engine, PlatformServicesBox platformServices, String topic) {
        this.engine = engine;
        channel = engine.registerPublisher(topic, new Engine.EventHandler() {
            @Override public void onRequest(Engine.RequestCallback callback) {
                ReflectionHelpers.callInstanceMethod(Sensor.class, sensor, "onRequest",
                        ClassParameter.from(Engine.RequestCallback.class, callback));
            }
            @Override public void onStart() { call("onStart"); }
            @Override public void onStop() { call("onStop"); }
        });
    }

    @Implementation
    protected void publish(Event event) throws ChannelClosed {
        channel.publish(event);
    }

    @Implementation
    protected int getId() throws ChannelClosed {
        if (!channel.isOpen()) throw new ChannelClosed("The sensor is closed.");
        return channel.getId();
    }

    @Implementation
    protected String getPath() throws ChannelClosed {
        if (!channel.isOpen()) throw new ChannelClosed("The sensor is closed.");
        return channel.getPath();
    }

    @Implementation
    protected void request(Engine.Callback callback) {
        engine.request(sensor.getTopic(), callback);
    }

    @Implementation
    protected byte[] everyMicros(long micros, Runnable task) {
        byte[] id = Ids.uuid();
        synchronized (tasks) {
            tasks.put(ByteBuffer.wrap(id), timer.scheduleAtFixedRate(task, 0, Math.max(micros, 1), TimeUnit.MICROSECONDS));
        }
        return id;
    }

    @Implementation
    protected void cancelTask(byte[] taskId) {
        synchronized (tasks) {
            ScheduledFuture<?> task = tasks.remove(ByteBuffer.wrap(taskId));
            if (task != null) task.cancel(false);
        }
    }

    @Implementation
    protected void close() throws ChannelClosed {
        synchronized (tasks) {
            tasks.values().forEach(task -> task.cancel(false));
            tasks.clear();
        }
        if (channel.isOpen()) channel.close();
    }
}
