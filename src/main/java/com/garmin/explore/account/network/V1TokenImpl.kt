package com.garmin.explore.account.network

import account.AuthToken
import zq.b_2
import zq.c_2

/**
 * V1 token and its secret
 */
@c_2(generateAdapter = true)
data class V1TokenImpl(
    @b_2(name = "V1Token")
    override val token: String,

    @b_2(name = "V1TokenSecret")
    override val clientId: String
) : AuthToken
