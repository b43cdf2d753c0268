package com.garmin.explore.here

import com.squareup.moshi.JsonClass

/**
 * A result's coordinates in degrees; both are required.
 */
@JsonClass(generateAdapter = true)
data class Position(
    val lat: Double,
    val lng: Double
)
