package com.garmin.explore.sync.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One changed part of an item in a digest response; the wire key "PartType" holds the part's code.
 */
@JsonClass(generateAdapter = true)
data class TalbeTraResponseModelImplChange(
    @Json(name = "PartType") val partType: Int,
)
