/*
 * Carries a server response code and a retry-after delay, each with its UTC timestamp.
 */
package auth2

data class RateLimitData(
    val serverResponseCode: Int,
    val serverResponseCodeTimestampUTC: Long,
    val retryAfterSeconds: Int,
    val retryAfterTimestampUTC: Long
)
