package com.garmin.explore.account.network

import account.AuthToken
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * V1 token and its secret
 */
@JsonClass(generateAdapter = true)
data class V1TokenImpl(
    @Json(name = "V1Token")
    override val token: String,

    @Json(name = "V1TokenSecret")
    override val clientId: String
) : AuthToken
