/*
 * Kotlin front for consent options held in native code: getOptions and setOptions forward to
 * native calls, and initialize calls native register.
 */
package ai.numbereight.sdk.platform

import ai.numbereight.sdk.ConsentOptions

internal object ConsentService {

    fun initialize() = register()
    private external fun register ()

    fun getOptions (): ConsentOptions {
        return getNative()
    }
    private external fun getNative (): ConsentOptions

    fun setOptions (value: ConsentOptions) {
        setNative(
                value
        )
    }
    private external fun setNative (consentOptions: ConsentOptions)
}
