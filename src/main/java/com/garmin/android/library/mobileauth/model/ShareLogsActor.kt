package com.garmin.android.library.mobileauth.model

/**
 * ShareLogsActor enum type represents the actors that share logs
 */
enum class ShareLogsActor {
    /**
     * Represents the user
     */
    USER
}
