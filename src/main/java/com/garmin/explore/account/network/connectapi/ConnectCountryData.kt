/*
 * Holds the country details read from the profile endpoint; every field is nullable, so a key
 * absent from the JSON decodes to null rather than failing.
 */
package com.garmin.explore.account.network.connectapi

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConnectCountryData(
    @Json(name = "countryCode") val countryCode: String?,
    @Json(name = "countryCodeVerified") val countryCodeVerified: Boolean?,
    @Json(name = "countryCodeVerifiedTimestamp") val countryCodeVerifiedTimestamp: String?,
    @Json(name = "userProfileId") val userProfileId: Long?,
)
