package com.garmin.explore.account.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * List object including the devices reference in property
 * `devices`
 */
@JsonClass(generateAdapter = true)
data class ConnectDevicesListImpl(
    @Json(name = "numOfDevices")
    val numOfDevices: Int,
    @Json(name = "devices")
    val devices: List<ConnectDeviceImpl>,
)
