package com.garmin.explore.sync

import zq.b_2
import zq.c_2
import java.util.Date

/**
 * Every date is nullable, so absent keys parse to null.
 */
@c_2(generateAdapter = true)
data class V1ChangesJson(
    @b_2(name = "Presets") val presets: Date?,
    @b_2(name = "QuickTexts") val quickTexts: Date?,
    @b_2(name = "Social") val social: Date?) {
}
