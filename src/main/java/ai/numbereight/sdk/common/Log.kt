/*
 * Forwards each level to the matching android.util.Log call and returns that call's int result.
 */
package ai.numbereight.sdk.common

/**
 * The SDK's logging, written through android.util.Log.
 */
object Log {
    /**
     * JvmStatic and JvmOverloads let Java write Log.v(tag, msg) without INSTANCE or a throwable,
     * which then defaults to null.
     */
    @JvmStatic
    @JvmOverloads
    fun v(tag: String, msg: String, tr: Throwable? = null) = android.util.Log.v(tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, msg: String, tr: Throwable? = null) = android.util.Log.d(tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, msg: String, tr: Throwable? = null) = android.util.Log.i(tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, tr: Throwable? = null) = android.util.Log.w(tag, msg, tr)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, tr: Throwable? = null) = android.util.Log.e(tag, msg, tr)
}
