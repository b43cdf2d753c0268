/*
 * Holds one category entry; all three properties are nullable, so any of them may be absent.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Category(
  val id: String?,
  val name: String?,
  val primary: Boolean?
)
