/*
 * Moshi-mapped pair of a location string and its consent entries, read from the Location and
 * Consents keys.
 */
package com.garmin.explore.region.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConsentInfo(
    @Json(name = "Location") val location: String,
    @Json(name = "Consents") val consents: List<Consents>
)
