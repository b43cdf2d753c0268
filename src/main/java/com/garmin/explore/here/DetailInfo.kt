/*
 * Holds the optional detailUrl that is read from a POI's detail_info object.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DetailInfo(
  val detailUrl: String?
)
