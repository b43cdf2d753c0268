/*
 * Holds a device family read from JSON and presents it as a DeviceGroup, whose groupName is simply
 * the deviceFamily string.
 */
package com.garmin.explore.account.network

import account.DeviceGroup
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebDeviceFamilyModelImpl(
    @Json(name = "deviceFamily")
    val deviceFamily: String,
    @Json(name = "devices")
    override val devices: List<ExploreSupportedDeviceImpl>
) : DeviceGroup {
  override val groupName: String
    get() = deviceFamily
}
