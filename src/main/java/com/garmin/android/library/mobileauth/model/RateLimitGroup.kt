package com.garmin.android.library.mobileauth.model

/**
 * RateLimitGroup enum type represents distinct groups of rate limits
 */
internal enum class RateLimitGroup {
    /**
     * Represents a rate limit group for DI
     */
    DI,
    /**
     * Represents a rate limit group for IT
     */
    IT
}
