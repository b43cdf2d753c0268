/*
 * Holds token inspection data parsed from JSON; the adapter rejects a missing or null value for
 * any of its four fields.
 */
package com.garmin.account.network

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json as JsonName

@JsonClass(generateAdapter = true)
data class AccessTokenInfo(
    @JsonName(name = "audience") val audience: String,
    @JsonName(name = "user_id") val userId: String,
    @JsonName(name = "scope") val scope: String,
    @JsonName(name = "expires_in") val expiresIn: Long
)
