package ai.numbereight.sdk.platform.sensors

import ai.numbereight.sdk.engine.Engine
import ai.numbereight.sdk.platform.PlatformServicesBox
import ai.numbereight.sdk.types.ConsentOptionsProperty
import android.content.Context
import java.io.Closeable

/**
 * Sensor daemon that produces data by, eh, measuring pressure.
 *
 * This class is instantiated by the NumberEight SDK core daemons, and should **not** be
 * instantiated manually.
 */
class Pressure(
        engine: Engine,
        platformServices: PlatformServicesBox,
        context: Context
) :
        Closeable {
    private var mHandle: Long

    /**
     * mHandle is zeroed before create, so a handle stored by the native call is not overwritten
     * afterwards.
     */
    init {
        mHandle = 0
        create(engine, platformServices, context)
    }

    override fun close() {
        destroy()
    }

    /**
     * Runs destroy through close when the daemon is collected, so native resources are released
     * even if close is never called.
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
     * Hands the daemon loader exactly one instance; no Android permission is needed, only
     * sensor-access consent.
     */
    companion object : IDaemonInitializable {
        override fun init(params: IDaemonInitializable.Params): List<Pressure> {
            return listOf(
                    Pressure(params.engine, params.platformServices, params.context)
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
