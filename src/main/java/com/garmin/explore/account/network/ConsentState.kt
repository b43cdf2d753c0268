package com.garmin.explore.account.network

import zq.c_2

/**
 * Renaming a constant changes the name that valueOf() accepts for it.
 */
@c_2(generateAdapter = false)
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
