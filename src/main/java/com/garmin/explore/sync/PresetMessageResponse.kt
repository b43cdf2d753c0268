/*
 * Wraps the list of preset messages found under the JSON key "Presets";
 * PresetMessageResponseJsonAdapter reads and writes it.
 */
package com.garmin.explore.sync

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PresetMessageResponse(
    @Json(name = "Presets")
    val presetMessages: List<PresetMessage>
)
