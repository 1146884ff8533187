/*
 * Calls native register; needs its JNI library loaded first.
 */
package ai.numbereight.sdk.platform

internal object PlatformHub {

    fun initialize() = register()
    private external fun register ()
}
