/*
 * Native-backed HTTP response carrying a status code, headers, a body and an attached HTTPRequest.
 * It is created in native code at construction and destroyed on finalization.
 */
package ai.numbereight.sdk.platform

class HTTPResponse
{
    private var mHandle: Long = 0

    init { create() }
    protected fun finalize () { destroy() }
    private external fun create ()
    private external fun destroy ()

    external fun getStatusCode () : Int
    external fun setStatusCode (statusCode: Int)

    external fun getHeaders (): Map<String, String>
    external fun setHeaders (headers: Map<String, String>)

    external fun getData (): String
    external fun setData (data: String)

    external fun getRequest (): HTTPRequest
    external fun setRequest (request: HTTPRequest)
}
