/*
 * Pairs a required list of DeviceSoftwareUpdate items with a required accessLevel string, both
 * read from JSON keys.
 */
package com.garmin.omt.network

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json

@JsonClass(generateAdapter = true)
data class DeviceSoftwareUpdateResponse(

    @Json(name = "updates")
    val updates: List<DeviceSoftwareUpdate>,

    @Json(name = "accessLevel")
    val accessLevel: String
)
