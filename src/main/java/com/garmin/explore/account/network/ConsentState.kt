package com.garmin.explore.account.network

import com.squareup.moshi.JsonClass

/**
 * Renaming a constant changes the name that valueOf() accepts for it.
 */
@JsonClass(generateAdapter = false)
enum class ConsentState {

    /** State of the consent is unknown. */
    UNKNOWN,
    /** Consent has been granted. */
    GRANTED,
    /** Consent has been revoked. */
    REVOKED,
    /** Consent has expired. */
    EXPIRED,
}
