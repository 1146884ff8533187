/*
 * Holds native platform services for the process, built at most once per Factory lock from the
 * model and persistence paths. The instance is destroyed natively on finalization.
 */
package ai.numbereight.sdk.platform

class PlatformServicesBox private constructor (modelPath: String, persistencePath: String) {

    private companion object {
        private var sharedInstance: PlatformServicesBox? = null
    }

    class Factory (private val modelPath: String, private val persistencePath: String) {
        /**
         * The first caller's paths win and later paths are ignored. The lock is per Factory
         * object, so separate factories do not exclude each other.
         */
        @Synchronized
        fun getSharedInstance() = (sharedInstance ?: PlatformServicesBox(modelPath, persistencePath)).also { sharedInstance = it }
    }

    private var mHandle: Long = 0

    init { create(modelPath, persistencePath) }
    protected fun finalize () { destroy() }

    private external fun create (modelPath: String, persistencePath: String)
    private external fun destroy ()
}
