package com.garmin.explore.account.network

import zq.b_2
import zq.c_2

/**
 * List object including the devices reference in property
 * `devices`
 */
@c_2(generateAdapter = true)
data class ConnectDevicesListImpl(
    @b_2(name = "numOfDevices")
    val numOfDevices: Int,
    @b_2(name = "devices")
    val devices: List<ConnectDeviceImpl>,
)
