package app.ciq.http

/**
 * headers and body are nullable, so a result may arrive with neither.
 */
interface RequestDelegate {

    /**
     * The response headers.
     */
    val headers: Map<String, String>?

    /**
     * The response body.
     */
    val body: ByteArray?

    /**
     * The HTTP response code.
     */
    val statusCode: Int

    /**
     * Whether the request succeeded.
     */
    val isSuccessful: Boolean

    /**
     * Receives the result of the request.
     */
    fun onResult(result: Any?)
}
