/*
 * Holds one waypoint part as exchanged in JSON, with Moshi generating its adapter.
 */
package com.garmin.explore.sync.json

import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only Derived, TimeStamp and PartType lack defaults, so the other keys may be absent and default
 * to null; the "SpatialRefSystem" key fills coordinateSystem.
 */
@JsonClass(generateAdapter = true)
data class WebWaypointPartJson(
    @Json(name = "Derived")
    val derived: Boolean,
    @Json(name = "TimeStamp")
    val timeStamp: Date,
    @Json(name = "PartType")
    val partType: Int,
    @Json(name = "Latitude")
    val latitude: Double? = null,
    @Json(name = "Longitude")
    val longitude: Double? = null,
    @Json(name = "SpatialRefSystem")
    val coordinateSystem: Int? = null,
    @Json(name = "CreateDate")
    val createDate: Date? = null,
    @Json(name = "Elevation")
    val elevation: Double? = null,
    @Json(name = "Name")
    val name: String? = null,
    @Json(name = "IconIndex")
    val iconIndex: Int? = null,
    @Json(name = "Text")
    val text: String? = null
)
