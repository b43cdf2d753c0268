package com.garmin.explore.account.network

import zq.b_2
import zq.c_2

/**
 * Both fields are required; the adapter throws if either is absent or null.
 */
@c_2(generateAdapter = true)
data class DeviceOauthTokenImpl(
    @b_2(name = "token") val token: String,
    @b_2(name = "secret") val secret: String
)
