package com.garmin.explore.here

import zq.c_2

/**
 * Every property is nullable, so a missing key yields null. A null primary differs from false.
 */
@c_2(generateAdapter = true)
data class Category(
  val id: String?,
  val name: String?,
  val primary: Boolean?
)
