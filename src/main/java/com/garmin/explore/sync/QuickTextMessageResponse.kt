/*
 * Wraps the list of quick text messages found under the JSON key "QuickTexts".
 */
package com.garmin.explore.sync

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Json as JsonName

@JsonClass(generateAdapter = true)
data class QuickTextMessageResponse(@JsonName(name = "QuickTexts") val quickTexts: List<QuickTextMessage>)
