/*
 * Pairs a quick text message's integer "ID" with its "Text" for Moshi; both fields are non-null
 * and required.
 */
package com.garmin.explore.sync

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuickTextMessage(
    @Json(name = "ID")
    val messageId: Int,
    @Json(name = "Text")
    val text: String
)
