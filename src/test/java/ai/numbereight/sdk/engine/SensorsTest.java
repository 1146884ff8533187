/*
 * Tests the sensor base classes and the platform sensors on the shared engine. Counter and Sum are
 * small subclasses that expose protected hooks, such as publishing, repeating tasks, start and
 * stop calls, required and optional inputs and pausing, so the tests can drive them. The platform
 * test adds Robolectric shadow sensors, then starts the SDK without and with sensor consent and
 * checks which listeners the SensorManager holds. setUp resets the SDK and takes the shared
 * PlatformServicesBox the custom sensors are built with.
 */
package ai.numbereight.sdk.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import ai.numbereight.sdk.ConsentOptions;
import ai.numbereight.sdk.NumberEight;
import ai.numbereight.sdk.Sdk;
import ai.numbereight.sdk.common.exceptions.ChannelClosed;
import ai.numbereight.sdk.common.exceptions.RequirementNotFound;
import ai.numbereight.sdk.engine.sensor.CompoundSensor;
import ai.numbereight.sdk.engine.sensor.Sensor;
import ai.numbereight.sdk.platform.PlatformServicesBox;
import ai.numbereight.sdk.types.ConsentOptionsProperty;
import ai.numbereight.sdk.types.NEDouble;
import ai.numbereight.sdk.types.NEInteger;
import ai.numbereight.sdk.types.NEVector3D;
import ai.numbereight.sdk.types.event.Event;

import android.content.Context;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SensorsTest {
    private final Engine engine = NumberEight.getEngine();
    private final List<String> heard = new ArrayList<>();
    /**
     * Set in setUp; Sum reads it in its constructor, so Sum must be created after setUp has run.
     */
    private PlatformServicesBox services;

    static class Counter extends Sensor {
        final List<String> calls = new ArrayList<>();
        /**
         * Count of two, so the wait only ends once the repeating task has run at least twice.
         */
        final CountDownLatch ticks = new CountDownLatch(2);

        Counter(Engine engine, PlatformServicesBox services, String topic) {
            super(engine, services, topic);
        }

        void emit(int value) throws ChannelClosed { publish(new NEInteger(value)); }
        /**
         * Schedules a task every millisecond and returns its id bytes, which cancelTask takes to
         * stop it.
         */
        byte[] tick() { return every(1, TimeUnit.MILLISECONDS, (Runnable) ticks::countDown); }
        void stopTask(byte[] id) { cancelTask(id); }
        @Override protected void onStart() { calls.add("start"); }
        @Override protected void onStop() { calls.add("stop"); }
    }

    /**
     * Inner rather than static, so its constructor can use the test's engine and services fields.
     */
    class Sum extends CompoundSensor {
        int total;

        Sum(String topic) {
            super(engine, services, topic);
        }

        @Override
        protected void prepareDependencies() throws RequirementNotFound {
            // require makes init throw RequirementNotFound when no publisher exists for the topic;
            // optional accepts a missing one, and its callback calls fail so it must never run.
            require("test/in", (Engine.Callback) (topic, event) -> total += event.value(NEInteger.class).getValue());
            optional("test/missing", (Engine.Callback) (topic, event) -> fail());
            // Unlike require, subscribe needs no publisher; its callback adds 100, so a final
            // total of 5 shows nothing arrived on this topic.
            subscribe("test/later", (Engine.Callback) (topic, event) -> total += 100);
        }

        boolean enabled() { return areSubscriptionsEnabled("test/in"); }
        void pause() { pauseSubscriptions("test/in"); }
        void resume() { resumeSubscriptions("test/in"); }
        void remove() { removeSubscriptions("test/in"); }
    }

    @Before
    public void setUp() {
        Sdk.reset();
        services = new PlatformServicesBox.Factory("models", "data").getSharedInstance();
    }

    @Test
    public void customSensorPublishesAnswersAndRunsTasks() throws Exception {
        Counter counter = new Counter(engine, services, "test/counter");
        // The first subscriber starts the sensor, calling onStart; cancelling it calls onStop.
        Engine.Subscription subscription = engine.subscribe("test/counter",
                (Engine.Callback) (topic, event) -> heard.add(topic + "=" + event.value(NEInteger.class).getValue()));
        counter.emit(3);
        // The request is answered with the last published value, 3.
        counter.request((topic, event) -> heard.add("request=" + event.value(NEInteger.class).getValue()));
        subscription.cancel();
        assertEquals(List.of("test/counter=3", "request=3"), heard);
        assertEquals(List.of("start", "stop"), counter.calls);
        assertEquals("test/counter", counter.getPath());

        byte[] task = counter.tick();
        assertTrue(counter.ticks.await(5, TimeUnit.SECONDS));
        counter.stopTask(task);
        counter.close();
        // After close the sensor's channel is gone, so getId throws ChannelClosed.
        assertThrows(ChannelClosed.class, counter::getId);
    }

    @Test
    public void compoundSensorRequiresAndPausesItsInputs() throws Exception {
        // Nothing publishes on test/in yet, so init fails on the require; building the Sum alone
        // does not check.
        assertThrows(RequirementNotFound.class, () -> new Sum("test/sum").init());
        Engine.PublishChannel in = engine.registerPublisher("test/in");
        Sum sum = new Sum("test/sum2");
        // test/in now has a publisher, so init succeeds and subscribes to each input.
        sum.init();
        in.publish(new Event("test", new NEInteger(2)));
        assertTrue(sum.enabled());
        sum.pause();
        assertFalse(sum.enabled());
        in.publish(new Event("test", new NEInteger(5)));
        sum.resume();
        in.publish(new Event("test", new NEInteger(3)));
        sum.remove();
        in.publish(new Event("test", new NEInteger(9)));
        // Only 2 and 3 are added: 5 came while paused, 9 after the subscriptions were removed, and
        // test/later never fired.
        assertEquals(5, sum.total);
        sum.close();
        in.close();
    }

    @Test
    public void platformSensorsPublishReadingsWithSensorConsent() {
        Context context = Sdk.context();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        android.hardware.Sensor accelerometer = ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        android.hardware.Sensor light = ShadowSensor.newInstance(android.hardware.Sensor.TYPE_LIGHT);
        // The shadow manager now reports both sensors as present, so the SDK's sensors can
        // register listeners with it.
        shadowOf(manager).addSensor(accelerometer);
        shadowOf(manager).addSensor(light);
        List<Object> values = new ArrayList<>();
        // Subscribed before start so readings are recorded as soon as listeners exist.
        engine.subscribe(NumberEight.kNETopicAccelerometer, (Engine.Callback) (t, e) -> values.add(e.value(NEVector3D.class)));
        engine.subscribe(NumberEight.kNETopicAmbientLight, (Engine.Callback) (t, e) -> values.add(e.value(NEDouble.class)));

        ConsentOptions noSensors = ConsentOptions.withConsentToAll();
        noSensors.set(ConsentOptionsProperty.ALLOW_SENSOR_ACCESS, false);
        NumberEight.start("key", context, noSensors);
        // Without ALLOW_SENSOR_ACCESS, start registers no platform listener.
        assertTrue(shadowOf(manager).getListeners().isEmpty());

        // Starting again with full consent, without a stop in between, leaves two listeners
        // registered.
        NumberEight.start("key", context, ConsentOptions.withConsentToAll());
        assertEquals(2, shadowOf(manager).getListeners().size());
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {1, 2, 3}).build(), accelerometer);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(light).setValues(new float[] {40}).build(), light);
        // Raw readings reach subscribers as typed values in delivery order: the three axes as
        // NEVector3D, light as NEDouble.
        assertEquals(List.of(new NEVector3D(1, 2, 3), new NEDouble(40)), values);

        NumberEight.stop();
        Sdk.drain();
        // stop unregisters every listener, but only once its posted work has drained.
        assertTrue(shadowOf(manager).getListeners().isEmpty());
    }
}
