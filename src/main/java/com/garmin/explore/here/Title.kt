/*
 * Data holder for optional "start" and "end" integers, serialized by TitleJsonAdapter.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Title(
    val end: Int?,
    val start: Int?
)
