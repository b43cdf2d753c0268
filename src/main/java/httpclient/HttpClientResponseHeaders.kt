package httpclient

import java.util.Date

/**
 * Only the date header is carried, and it may be null.
 */
data class HttpClientResponseHeaders(
    val date: Date?,
)
