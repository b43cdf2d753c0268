/*
 * Holds one preset message as Moshi maps it to JSON, with each property bound to a capitalized key
 * such as "ID" or "MapShare". All six fields are non-null and required by the generated
 * PresetMessageJsonAdapter.
 */
package com.garmin.explore.sync

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PresetMessage(
    @Json(name = "ID")
    val messageId: Int,
    @Json(name = "Recipients")
    val recipients: List<String>,
    @Json(name = "Message")
    val message: String,
    @Json(name = "Facebook")
    val facebook: Boolean,
    @Json(name = "Twitter")
    val twitter: Boolean,
    @Json(name = "MapShare")
    val mapShare: Boolean
)
