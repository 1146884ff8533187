package ai.numbereight.sdk.platform.sensors

import ai.numbereight.sdk.engine.Engine
import ai.numbereight.sdk.platform.PlatformServicesBox
import ai.numbereight.sdk.types.ConsentOptionsProperty
import android.content.Context
import java.io.Closeable

/**
 * Sensor daemon that produces data by, well, measuring what is proximate to it.
 *
 * This class is instantiated by the NumberEight SDK core daemons, and should **not** be
 * instantiated manually.
 */
class Proximity(
        engine: Engine,
        platformServices: PlatformServicesBox,
        context: Context
) :
        Closeable {
    private var mHandle: Long

    /**
     * mHandle is zeroed before create runs, so whatever the native call stores there is kept.
     */
    init {
        mHandle = 0
        create(engine, platformServices, context)
    }

    override fun close() {
        destroy()
    }

    /**
     * Collection falls back to close, so native resources are released even when no caller closes
     * the daemon.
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
     * Supplies a single Proximity instance; it asks for no Android permission and is gated only by
     * sensor-access consent.
     */
    companion object : IDaemonInitializable {
        override fun init(params: IDaemonInitializable.Params): List<Proximity> {
            return listOf(
                    Proximity(params.engine, params.platformServices, params.context)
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
