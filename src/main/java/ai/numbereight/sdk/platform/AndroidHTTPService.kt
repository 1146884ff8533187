/*
 * Abstract bridge for HTTP: subclasses perform httpRequest, and the outcome goes back through a
 * RequestCallback whose call is native.
 */
package ai.numbereight.sdk.platform

abstract class AndroidHTTPService
{
    class RequestCallback private constructor () {
        private var mHandle: Long = 0
        external fun call (response: HTTPResponse)
    }

    external fun register ()

    /**
     * @throws IllegalArgumentException
     */
    @Throws(IllegalArgumentException::class)
    abstract fun httpRequest (request: HTTPRequest, callback: RequestCallback)
}
