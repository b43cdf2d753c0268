/*
 * Holds one email contact: a required value, with optional label and categories.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Email(
    val categories: List<Category>?,
    val label: String?,
    val value: String
)
