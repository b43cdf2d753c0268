package com.garmin.explore.account.network

import zq.b_2
import zq.c_2

/**
 * Device information object
 */
@c_2(generateAdapter = true)
data class ConnectDeviceImpl(
    @b_2(name = "partNumber")
    val partNumber: String,
    @b_2(name = "applicationKey")
    val applicationKey: String,
)
