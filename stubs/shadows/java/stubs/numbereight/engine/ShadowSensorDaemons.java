/*
 * Stand-in for the native core's platform sensor daemons: each listens to one sensor of the
 * Context's SensorManager and publishes every reading on its topic, an NEVector3D for the 3-axis
 * sensors and an NEDouble for the others. A device without the sensor publishes nothing.
 */
package stubs.numbereight.engine;

import ai.numbereight.sdk.NumberEight;
import ai.numbereight.sdk.engine.Engine;
import ai.numbereight.sdk.platform.PlatformServicesBox;
import ai.numbereight.sdk.platform.sensors.Accelerometer;
import ai.numbereight.sdk.platform.sensors.AmbientLight;
import ai.numbereight.sdk.platform.sensors.Gyroscope;
import ai.numbereight.sdk.platform.sensors.Humidity;
import ai.numbereight.sdk.platform.sensors.Magnetometer;
import ai.numbereight.sdk.platform.sensors.Pressure;
import ai.numbereight.sdk.platform.sensors.Proximity;
import ai.numbereight.sdk.platform.sensors.Temperature;
import ai.numbereight.sdk.types.NEDouble;
import ai.numbereight.sdk.types.NEType;
import ai.numbereight.sdk.types.NEVector3D;
import ai.numbereight.sdk.types.event.Event;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public abstract class ShadowSensorDaemons {
    private final int sensorType;
    private final String topic;
    private SensorManager sensorManager;
    private Engine.PublishChannel channel;
    private final SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            NEType value = event.values.length >= 3
                    ? new NEVector3D(event.values[0], event.values[1], event.values[2])
                    : new NEDouble(event.values[0]);
            try {
                channel.publish(new Event(getClass().getSimpleName(), value));
            } catch (Exception closed) {
                // A reading that arrives after the daemon stopped is dropped.
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) { }
    };

    ShadowSensorDaemons(int sensorType, String topic) {
        this.sensorType = sensorType;
        this.topic = topic;
    }

    void start(Engine engine, Context context) {
        channel = engine.registerPublisher(topic);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        if (sensor != null) sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    void stop() throws Exception {
        if (channel == null || !channel.isOpen()) return;
        sensorManager.unregisterListener(listener);
        channel.close();
    }

    @Implements(Accelerometer.class)
    public static class ShadowAccelerometer extends ShadowSensorDaemons {
        public ShadowAccelerometer() { super(Sensor.TYPE_ACCELEROMETER, NumberEight.kNETopicAccelerometer); }
        @Implementation protected void create(Engine e, PlatformServicesBox p, Context c) { start(e, c); }
        @Implementation protected void destroy() throws Exception { stop(); }
    }

    @Implements(Gyroscope.class)
    public static class ShadowGyroscope extends ShadowSensorDaemons {
        public ShadowGyroscope() { super(Sensor.TYPE_GYROSCOPE, NumberEight.kNETopicGyroscope); }
        @Implementation protected void create(Engine e, PlatformServicesBox p, Context c) { start(e, c); }
        @Implementation protected void destroy() throws Exception { stop(); }
    }

    @Implements(Magnetometer.class)
    public static class ShadowMagnetometer extends ShadowSensorDaemons {
        public ShadowMagnetometer() { super(Sensor.TYPE_MAGNETIC_FIELD, NumberEight.kNETopicMagnetometer); }
        @Implementation protected void create(Engine e, PlatformServicesBox p, Context c) { start(e, c); }
        @Implementation protected void destroy() throws Exception { stop(); }
    }

    @Implements(AmbientLight.class)
    public static class ShadowAmbientLight extends ShadowSensorDaemons {
        public ShadowAmbientLight() { super(Sensor.TYPE_LIGHT, NumberEight.kNETopicAmbientLight); }
        @Implementation protected void create(Engine e, PlatformServicesBox p, Context c) { start(e, c); }
        @Implementation protected void destroy() throws Exception { stop(); }
    }

    @Implements(Humidity.class)
    public static class ShadowHumidity extends ShadowSensorDaemons {
        public ShadowHumidity() { super(Sensor.TYPE_RELATIVE_HUMIDITY, NumberEight.kNETopicAmbientHumidity); }
        @Implementation protected void create(Engine e, PlatformServicesBox p, Context c) { start(e, c); }
        @Implementation protected void destroy() throws Exception { stop(); }
    }

    @Implements(Pressure.class)
    public static class ShadowPressure extends ShadowSensorDaemons {
        public ShadowPressure() { super(Sensor.TYPE_PRESSURE, NumberEight.kNETopicAmbientPressure); }
        @Implementation protected void create(Engine e, PlatformServicesBox p, Context c) { start(e, c); }
        @Implementation protected void destroy() throws Exception { stop(); }
    }

    @Implements(Temperature.class)
    public static class ShadowTemperature extends ShadowSensorDaemons {
        public ShadowTemperature() { super(Sensor.TYPE_AMBIENT_TEMPERATURE, NumberEight.kNETopicAmbientTemperature); }
        @Implementation protected void create(Engine e, PlatformServicesBox p, Context c) { start(e, c); }
        @Implementation protected void destroy() throws Exception { stop(); }
    }

    @Implements(Proximity.class)
    public static class ShadowProximity extends ShadowSensorDaemons {
        public ShadowProximity() { super(Sensor.TYPE_PROXIMITY, NumberEight.kNETopicProximity); }
        @Implementation protected void create(Engine e, PlatformServicesBox p, Context c) { start(e, c); }
        @Implementation protected void destroy() throws Exception { stop(); }
    }
}
