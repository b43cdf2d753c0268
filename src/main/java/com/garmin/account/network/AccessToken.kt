/*
 * Holds a token response parsed from JSON with Moshi: the access token, customer id and lifetime
 * in seconds are non-null, while the refresh token, its lifetime, scope and type may be null.
 */
package com.garmin.account.network

import java.util.UUID

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json as JsonName

@JsonClass(generateAdapter = true)
data class AccessToken(
    @JsonName(name = "access_token") val accessToken: String,
    val customerId: UUID,
    @JsonName(name = "expires_in") val expireInSeconds: Long,
    @JsonName(name = "refresh_token") val refreshToken: String?,
    @JsonName(name = "refresh_token_expires_in") val refreshTokenExpiresIn: Long?,
    val scope: String?,
    @JsonName(name = "token_type") val tokenType: String?,
)
