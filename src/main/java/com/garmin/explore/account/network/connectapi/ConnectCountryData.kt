package com.garmin.explore.account.network.connectapi

import zq.b_2
import zq.c_2

/**
 * Every field is nullable, so a response missing any key still builds an instance.
 */
@c_2(generateAdapter = true)
data class ConnectCountryData(
    @b_2(name = "countryCode") val countryCode: String?,
    @b_2(name = "countryCodeVerified") val countryCodeVerified: Boolean?,
    @b_2(name = "countryCodeVerifiedTimestamp") val countryCodeVerifiedTimestamp: String?,
    @b_2(name = "userProfileId") val userProfileId: Long?,
)
