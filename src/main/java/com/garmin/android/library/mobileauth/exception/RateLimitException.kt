package com.garmin.android.library.mobileauth.exception

/**
 * @param serverResponseCode code from a service response indicating too many requests in a time window.
 */
class RateLimitException(
    val serverResponseCode: Int,
    val url: String,
    private val error: String? = null
) : Exception("RateLimitException -> serverResponseCode $serverResponseCode for $url\n${error.orEmpty()}")
