/*
 * HTTP request whose fields are stored through JNI. Construction calls native create and
 * finalization calls destroy, so every accessor works on the native state created in init.
 */
package ai.numbereight.sdk.platform

class HTTPRequest
{
    enum class Method
    {
        GET,
        HEAD,
        POST,
        DELETE,
        PUT,
        CONNECT,
        OPTIONS,
        TRACE,
        PATCH
    }

    private var mHandle: Long = 0

    init { create() }
    protected fun finalize () { destroy() }
    private external fun create ()
    private external fun destroy ()

    external fun getUrl () : String

    external fun getHost (): String
    external fun setHost (host: String)

    external fun getPath (): String
    external fun setPath (path: String)

    // The method is exchanged as an integer index into Method.
    private external fun getMethodNative () : Int
    private external fun setMethodNative (method: Int)
    // Maps the native integer to Method by ordinal. A value outside 0 to 8, for example -1 or 9,
    // falls back to GET instead of throwing.
    fun getMethod () : Method
    {
        val method: Int = getMethodNative()
        if (method < 0 || method >= Method.values().size)
        {
            return Method.GET
        }
        return Method.values()[method]
    }

    external fun getMethodStr () : String?

    external fun getHeaders (): Map<String, String>
    external fun setHeaders (headers: Map<String, String>)

    external fun getData (): String
    external fun setData (data: String)
}
