package com.garmin.explore.account.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Device information object
 */
@JsonClass(generateAdapter = true)
data class ConnectDeviceImpl(
    @Json(name = "partNumber")
    val partNumber: String,
    @Json(name = "applicationKey")
    val applicationKey: String,
)
