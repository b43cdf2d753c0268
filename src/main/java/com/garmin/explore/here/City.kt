package com.garmin.explore.here

import zq.c_2

/**
 * All three properties may be null. A null preferred means absent or null in JSON, not false.
 */
@c_2(generateAdapter = true)
data class City(
  val language: String?,
  val preferred: Boolean?,
  val value: String?
)
