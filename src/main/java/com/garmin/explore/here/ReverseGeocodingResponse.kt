/*
 * Wraps a reverse-geocoding result whose location, address component and city code must all be
 * present.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReverseGeocodingResponse(
  val result: ReverseGeocodingInfo
) {
  @JsonClass(generateAdapter = true)
  data class ReverseGeocodingInfo(
    val location: BaiduLocation,
    val addressComponent: AddressComponent,
    val cityCode: Int
  )
}
