/*
 * Holds a value string with its language and a preferred flag, all nullable.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class City(
  val language: String?,
  val preferred: Boolean?,
  val value: String?
)
