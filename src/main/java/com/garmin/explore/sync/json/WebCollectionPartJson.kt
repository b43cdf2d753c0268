/*
 * Holds one part of a web collection as read from or written to JSON, with each property mapped to
 * a capitalised JSON key by @Json; includedItems and name default to null when their key is
 * absent.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date
import java.util.UUID

/**
 * JSON model of one part of a web collection.
 */
@JsonClass(generateAdapter = true)
data class WebCollectionPartJson(
    @Json(name = "Derived")
    val derived: Boolean,
    @Json(name = "TimeStamp")
    val timeStamp: Date,
    @Json(name = "PartType")
    val partType: Int,
    @Json(name = "IncludedItems")
    val includedItems: List<Item>? = null,
    @Json(name = "Name")
    val name: String? = null,
) {
    /**
     * One entry of IncludedItems; all four of its fields are required.
     */
    @JsonClass(generateAdapter = true)
    data class Item(
        @Json(name = "TimeStamp")
        val timeStamp: Date,
        @Json(name = "UUID")
        val uuid: UUID,
        @Json(name = "Type")
        val type: Int,
        @Json(name = "Included")
        val included: Boolean,
    )
}
