/*
 * Key-value cache backed by the private shared preferences file "ai.numbereight.sdk". Native get,
 * set, remove and clear are exposed to Kotlin, and the private Impl methods reach the same file
 * through NumberEight's current context. The public helpers take an explicit Context instead, so
 * they work even when no current context is set. When the Impl methods find no context, they log
 * an error and return null or change nothing. Both clearing paths end in clearPreferences.
 */
package ai.numbereight.sdk.platform

import ai.numbereight.sdk.NumberEight
import ai.numbereight.sdk.common.Log

import android.content.Context

internal object CacheService {

    fun initialize() = register()
    private external fun register ()

    // Accessors implemented in native code
    @JvmStatic external fun get (key: String): String?

    @JvmStatic external fun set (key: String, value: String)

    @JvmStatic external fun remove (key: String)

    @JvmStatic external fun clear ()



    @JvmStatic
    @Suppress("unused")
    // Exposed for Java access
    fun getCachedValue(context: Context, key: String): String? {
        // Returns null when the key has never been stored.
        return context.getSharedPreferences("ai.numbereight.sdk", Context.MODE_PRIVATE).getString(key, null)
    }

    @JvmStatic
    @Suppress("unused")
    // Exposed for Java access
    fun clearAll(context: Context) {
        clearPreferences(context)
    }

    // Implementations of the information cache that are used by the C++ side of the SDK
    @JvmStatic
    @Suppress("unused")
    // Used by the native code
    private fun getImpl (key: String): String? {
        return when(val context = NumberEight.currentContext()) {
            null -> {
                // A null return here cannot be told apart from a missing key.
                Log.e(TAG, "Can't get cache data: no context.")
                null
            }
            else -> context.getSharedPreferences("ai.numbereight.sdk", Context.MODE_PRIVATE).getString(key, null)
        }
    }

    @JvmStatic
    @Suppress("unused")
    // Used by the native code
    private fun setImpl (key: String, value: String) {
        // The write uses apply(), so it is queued and may not yet be on disk when this returns.
        when (val context = NumberEight.currentContext()) {
            null -> Log.e(TAG, "Can't set cache data: no context.")
            else -> context.getSharedPreferences("ai.numbereight.sdk", Context.MODE_PRIVATE).edit().putString(key, value).apply()
        }
    }

    @JvmStatic
    @Suppress("unused")
    // Used by the native code
    private fun removeImpl (key: String) {
        // The removal also uses apply() and is written asynchronously.
        when (val context = NumberEight.currentContext()) {
            null -> Log.e(TAG, "Can't set cache data: no context.")
            else -> context.getSharedPreferences("ai.numbereight.sdk", Context.MODE_PRIVATE).edit().remove(key).apply()
        }
    }

    @JvmStatic
    @Suppress("unused")
    // Used by the native code
    private fun clearImpl () {
        when (val context = NumberEight.currentContext()) {
            null -> Log.e(TAG, "Can't clear cache data: no context.")
            else -> clearPreferences(context)
        }
    }

    private fun clearPreferences(context: Context) {
        // Uses commit(), so the clear is written synchronously before returning, unlike the set
        // and remove paths.
        context.getSharedPreferences("ai.numbereight.sdk", Context.MODE_PRIVATE).edit().clear().commit()
    }

    private const val TAG = "CacheService"
}
