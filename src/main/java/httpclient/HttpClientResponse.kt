/*
 * Generic response wrapper that by default carries ErrorUnknown, no body, null date headers and
 * code 200.
 */
package httpclient

data class HttpClientResponse<T>(
    val status: HttpError = HttpError.ErrorUnknown,
    val successBody: T? = null,
    val headers: HttpClientResponseHeaders = HttpClientResponseHeaders(null),
    val code: Int = 200,
)
