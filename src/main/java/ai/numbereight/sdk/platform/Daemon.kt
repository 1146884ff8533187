/*
 * Start asks the engine singleton to run inference on the shared platform services, then
 * initialises each sensor daemon the stored consent allows, keeping every Closeable it returns;
 * stop closes them, forgets them and stops inference.
 */
package ai.numbereight.sdk.platform

import ai.numbereight.sdk.common.Log
import ai.numbereight.sdk.common.exceptions.RequirementNotFound
import ai.numbereight.sdk.engine.Engine
import ai.numbereight.sdk.platform.sensors.Accelerometer
import ai.numbereight.sdk.platform.sensors.AmbientLight
import ai.numbereight.sdk.platform.sensors.Gyroscope
import ai.numbereight.sdk.platform.sensors.Humidity
import ai.numbereight.sdk.platform.sensors.IDaemonInitializable
import ai.numbereight.sdk.platform.sensors.Magnetometer
import ai.numbereight.sdk.platform.sensors.Pressure
import ai.numbereight.sdk.platform.sensors.Proximity
import ai.numbereight.sdk.platform.sensors.Temperature

import android.content.Context
import android.os.Handler

import java.io.Closeable

/**
 * Runs the engine's inference and the platform sensor daemons that the user's consent allows.
 */
internal class Daemon(val config: Config) {

    data class Config(
        val apiKey: String,
        val context: Context,
        val handler: Handler,
        val platformServicesFactory: PlatformServicesBox.Factory
    )

    /**
     * The list order is the order in which the sensor daemons are initialised.
     */
    private val sensorDaemons = listOf<IDaemonInitializable>(
        Accelerometer, Gyroscope, Magnetometer, AmbientLight, Humidity, Pressure, Temperature, Proximity)

    private val running = mutableListOf<Closeable>()

    fun start() {
        val engine = Engine.getInstance()
        val platformServices = config.platformServicesFactory.getSharedInstance()
        engine.startInference(platformServices)
        val params = IDaemonInitializable.Params(
            config.apiKey, engine, platformServices, config.context, config.handler.looper, config.handler)
        val consentOptions = ConsentService.getOptions()
        sensorDaemons.filter { consentOptions.hasRequiredConsent(it) }.forEach {
            try {
                // One daemon may hand back several Closeables, so all of them are kept for stop.
                running.addAll(it.init(params))
            } catch (e: RequirementNotFound) {
                Log.w(LOG_TAG, "A sensor daemon could not start.", e)
            }
        }
    }

    fun stop() {
        running.forEach { it.close() }
        // Clearing means a second stop closes nothing twice and a later start begins from an empty
        // list.
        running.clear()
        Engine.getInstance().stopInference()
    }

    private companion object {
        const val LOG_TAG = "Daemon"
    }
}
