package httpclient

import java.util.Date

/**
 * Only the date and last-modified headers are carried, and either may be null.
 */
data class HttpClientResponseHeaders(
    val date: Date?,
    val lastModified: Date? = null,
)
