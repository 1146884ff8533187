package ai.numbereight.sdk.platform.sensors

import ai.numbereight.sdk.engine.Engine
import ai.numbereight.sdk.platform.PlatformServicesBox
import ai.numbereight.sdk.types.ConsentOptionsProperty
import android.content.Context
import java.io.Closeable

/**
 * Sensor daemon that produces data by, ahem, measuring temperature.
 *
 * This class is instantiated by the NumberEight SDK core daemons, and should **not** be
 * instantiated manually.
 */
class Temperature(
        engine: Engine,
        platformServices: PlatformServicesBox,
        context: Context
) :
        Closeable {
    private var mHandle: Long

    /**
     * Zeroing mHandle first means a handle written during create is not overwritten by this
     * assignment.
     */
    init {
        mHandle = 0
        create(engine, platformServices, context)
    }

    override fun close() {
        destroy()
    }

    /**
     * Releases native resources on collection via close, covering daemons that are never closed
     * explicitly.
     */
    protected fun finalize() {
        close()
    }

    /**
     * Initialise native resources.
     */
    private external fun create(engine: Engine, platformServices: PlatformServicesBox, context: Context)

    /**
     * Release native resources.
     */
    private external fun destroy()

    /**
     * Yields one Temperature instance; it needs no Android permission, only the sensor-access
     * consent option.
     */
    companion object : IDaemonInitializable {
        override fun init(params: IDaemonInitializable.Params): List<Temperature> {
            return listOf(
                    Temperature(params.engine, params.platformServices, params.context)
            )
        }

        override fun getRequiredPermissions(): List<String>
            = listOf()
        override fun getRequiredConsentOptions(): List<ConsentOptionsProperty>
            = listOf(
                    ConsentOptionsProperty.ALLOW_SENSOR_ACCESS
            )
    }

}
