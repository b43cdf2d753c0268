/*
 * Device list response from JSON; every field is nullable, so any of them may be absent.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebDeviceListImpl(
    val numOfDevices: Int?,
    val cacheRefreshDate: String?,
    val devices: List<WebDeviceListItemImpl>?
)
