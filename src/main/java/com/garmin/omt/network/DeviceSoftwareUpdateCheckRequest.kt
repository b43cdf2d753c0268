package com.garmin.omt.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The request body for a software update check.
 */
@JsonClass(generateAdapter = true)
internal data class DeviceSoftwareUpdateCheckRequest(
    /** The device XML. */
    @Json(name = "garminCalmeLin") val garminCalmeLin: String,

    /** Flag indicating whether to include delta (diff) updates. */
    @Json(name = "enableDeltas") val enableDeltas: Boolean,
)
