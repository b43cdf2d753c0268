/*
 * Plain token-and-secret pair, mapped to the JSON keys token and secret.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceOauthTokenImpl(
    @Json(name = "token") val token: String,
    @Json(name = "secret") val secret: String
)
