/*
 * Holds three social flags read from the JSON keys Mapshare, Twitter and Facebook, each a non-null
 * boolean.
 */
package com.garmin.explore.sync

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SocialAddresses(
    @Json(name = "Mapshare") val mapShare: Boolean,
    @Json(name = "Twitter") val twitter: Boolean,
    @Json(name = "Facebook") val facebook: Boolean) {
}
