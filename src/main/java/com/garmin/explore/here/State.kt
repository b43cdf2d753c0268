/*
 * Data holder for three optional JSON fields, serialized by StateJsonAdapter.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class State(
    val language: String?,
    val preferred: Boolean?,
    val value: String?
)
