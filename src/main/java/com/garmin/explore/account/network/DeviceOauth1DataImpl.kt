/*
 * Holds a device consumer token, a user token and a consumer type string, each mapped onto the
 * JSON key of the same name.
 */
package com.garmin.explore.account.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceOauth1DataImpl(
    @Json(name = "deviceConsumerTokenDto") val deviceConsumerTokenDto: DeviceOauthTokenImpl,
    @Json(name = "userTokenDto") val userTokenDto: DeviceOauthTokenImpl,
    @Json(name = "deviceConsumerType") val deviceConsumerType: String
)
