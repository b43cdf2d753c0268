/*
 * Holds a customer's location: region, country code, a required verified flag and an optional
 * verification timestamp.
 */
package com.garmin.account.network

import java.util.Date
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerLocation(
        val stateOrProvince: String?,
        val countryCode: String?,
        val verified: Boolean,
        val verifiedTimestamp: Date?
)
