/*
 * Supplies a device identifier and API-key access. The identifier comes from shared preferences
 * when present; otherwise a new one is generated and handed to the cache.
 */
package ai.numbereight.sdk.platform

import ai.numbereight.sdk.NumberEight
import ai.numbereight.sdk.types.ConsentOptionsProperty

import android.content.Context
import android.os.Build

import java.util.Locale
import java.util.UUID

internal object AuthService {

    @JvmStatic
    fun getDeviceId(): String {
        val context = NumberEight.currentContext()
        // With no current context the result is an empty string, and nothing is generated or
        // stored.
        return when(context) {
            null -> ""
            else -> getDeviceId(context)
        }
    }

    fun initialize() = register()
    private external fun register()

    external fun getApiKey (): String?
    external fun setApiKey (apiKey: String)

    @JvmStatic
    fun getDeviceId(context: Context): String {
        var deviceId = CacheService.getCachedValue(context, "device_id")
        if (deviceId == null) {
            // A fresh uppercase UUID is the default id when device-info consent is absent.
            deviceId = UUID.randomUUID().toString().toUpperCase(Locale.getDefault())
            if (ConsentService.getOptions().hasConsent(ConsentOptionsProperty.ALLOW_USE_OF_DEVICE_INFO)) {
                // For example, manufacturer "Maker", model "Phone 5" and a UUID ending "1A2B3C4D"
                // give "Maker.Phone5.A2B3C4D" once the spaces are removed.
                deviceId = Build.MANUFACTURER + "." + Build.MODEL + "." + deviceId.takeLast(7)
                deviceId = deviceId.replace(" ", "")
            }
            // The value is written through the native setter, while the lookup above reads the
            // preferences directly.
            CacheService.set("device_id", deviceId)
        }
        return deviceId;
    }

}
