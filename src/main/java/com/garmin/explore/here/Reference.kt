/*
 * A reference with an optional id and an optional supplier, read from JSON.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Reference(
  val id: String?,
  val supplier: Supplier?
)
