package com.garmin.explore.account.network

import zq.b_2
import zq.c_2

/**
 * All three fields are required; the adapter throws if any is absent or null.
 */
@c_2(generateAdapter = true)
data class DeviceOauth1DataImpl(
    @b_2(name = "deviceConsumerTokenDto") val deviceConsumerTokenDto: DeviceOauthTokenImpl,
    @b_2(name = "userTokenDto") val userTokenDto: DeviceOauthTokenImpl,
    @b_2(name = "deviceConsumerType") val deviceConsumerType: String
)
