/*
 * Holder with a required "value" and an optional categories list and label.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Www(
    val categories: List<Category>?,
    val label: String?,
    val value: String
)
