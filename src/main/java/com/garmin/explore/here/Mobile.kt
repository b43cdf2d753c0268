/*
 * A contact entry with optional categories and label and a required value.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Mobile(
  val categories: List<Category>?,
  val label: String?,
  val value: String
)
