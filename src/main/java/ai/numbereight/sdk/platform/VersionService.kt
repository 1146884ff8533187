/*
 * Native-backed store of SDK, platform and app version metadata. Each getter may return null, and
 * initialize calls native register.
 */
package ai.numbereight.sdk.platform

internal object VersionService {

    fun initialize() = register()
    private external fun register ()

    external fun getSdkVersion (): String?
    external fun setSdkVersion (sdkVersion: String)

    external fun getPlatformVersion (): String?
    external fun setPlatformVersion (platformVersion: String)

    external fun getAppName (): String?
    external fun setAppName (appName: String)

    external fun getAppVersion (): String?
    external fun setAppVersion (appVersion: String)

    external fun getAppBuild (): String?
    external fun setAppBuild (appBuild: String)
}
