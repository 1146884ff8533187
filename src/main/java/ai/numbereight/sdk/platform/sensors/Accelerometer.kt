/*
 * Accelerometer daemon wrapping a native object. The companion, acting as IDaemonInitializable,
 * requires sensor-access consent and no permissions, and init builds exactly one instance from
 * Params.
 */
package ai.numbereight.sdk.platform.sensors

import ai.numbereight.sdk.engine.Engine
import ai.numbereight.sdk.platform.PlatformServicesBox
import ai.numbereight.sdk.types.ConsentOptionsProperty

import android.content.Context

import java.io.Closeable

class Accelerometer internal constructor (engine: Engine, platformServices: PlatformServicesBox, context: Context) : Closeable {
    companion object : IDaemonInitializable {
        override fun getRequiredConsentOptions() = listOf(ConsentOptionsProperty.ALLOW_SENSOR_ACCESS)
        override fun getRequiredPermissions() = listOf<String>()

        /**
         * Only the engine, platform services and context are taken from Params; the API key,
         * looper and handler are not used.
         */
        override fun init(params: IDaemonInitializable.Params) =
                listOf(Accelerometer(params.engine, params.platformServices, params.context))
    }

    private var mHandle: Long = 0
    /**
     * Native create runs during construction, so the native object exists as soon as the
     * constructor returns.
     */
    init { create(engine, platformServices, context) }
    override fun close() { destroy() }
    /**
     * Finalization routes through close, which calls native destroy.
     */
    protected fun finalize () { close() }
    private external fun create (engine: Engine, platformServices: PlatformServicesBox, context: Context)
    private external fun destroy ()
}
