/*
 * Starts the SDK in a Robolectric test and watches data flow both ways: a shadow accelerometer
 * feeds readings in through Android's SensorManager, and an event is pushed straight into the
 * engine on the activity topic. One NumberEight instance holds both subscriptions, so a single
 * unsubscribeFromAll at the end drops them before the SDK is stopped.
 */
package ai.numbereight.sdk;

import static org.robolectric.Shadows.shadowOf;

import ai.numbereight.sdk.engine.Engine;
import ai.numbereight.sdk.types.NEActivity;
import ai.numbereight.sdk.types.NEVector3D;
import ai.numbereight.sdk.types.event.Event;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import kotlin.Unit;

/**
 * The SDK used as a library: start it with consent, subscribe to the accelerometer and to
 * activity, let the device report two readings, publish an activity, then stop.
 * Run with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered with the shadow SensorManager before start, since a
        // Robolectric device reports no sensors until one is added.
        shadowOf(sensors).addSensor(accelerometer);

        NumberEight.start("example-api-key", context, ConsentOptions.withConsentToAll(), new NumberEight.OnStartListener() {
            @Override public void onSuccess() { System.out.println("NumberEight started"); }
            @Override public void onFailure(Exception ex) { System.out.println("NumberEight did not start: " + ex); }
        });

        NumberEight ne = new NumberEight();
        // The type argument fixes the glimpse's value type to NEVector3D; the callback is a Kotlin
        // function, so from Java it must return Unit.INSTANCE.
        ne.<NEVector3D>subscribeTo(NumberEight.kNETopicAccelerometer, Parameters.SENSITIVITY_REAL_TIME, glimpse -> {
            NEVector3D v = glimpse.getMostProbable();
            System.out.printf("accelerometer: x=%.1f y=%.1f z=%.1f (confidence %.2f)%n",
                    v.getX(), v.getY(), v.getZ(), glimpse.getMostProbableConfidence());
            return Unit.INSTANCE;
        });
        ne.onActivityUpdated(Parameters.SENSITIVITY_REAL_TIME, glimpse -> {
            System.out.println("activity: " + glimpse.getMostProbable().getState()
                    + " (confidence " + glimpse.getMostProbableConfidence() + ")");
            return Unit.INSTANCE;
        });

        // Each row is one x, y, z reading, delivered to the listeners registered on the shadow
        // SensorManager.
        for (float[] reading : new float[][] {{0.1f, 0.2f, 9.8f}, {1.5f, -0.3f, 9.6f}}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(reading).build(), accelerometer);
        }

        // Publishing bypasses the sensors: the channel writes straight to the activity topic, and
        // it is closed once its one event is sent.
        Engine.PublishChannel activity = NumberEight.getEngine().registerPublisher(NumberEight.kNETopicActivity);
        activity.publish(new Event("example", new NEActivity(NEActivity.State.Walking), 0.9));
        activity.close();

        ne.unsubscribeFromAll();
        NumberEight.stop();
        System.out.println("NumberEight stopped");
    }
}
