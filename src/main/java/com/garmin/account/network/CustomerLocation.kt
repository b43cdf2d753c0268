package com.garmin.account.network

import java.util.Date
import zq.c_2

/**
 * Only verified is required; the others may be absent or null.
 */
@c_2(generateAdapter = true)
data class CustomerLocation(
        val stateOrProvince: String?,
        val countryCode: String?,
        val verified: Boolean,
        val verifiedTimestamp: Date?
)
