package com.garmin.geolocation.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// pojo
@JsonClass(generateAdapter = true)
data class WebCountryCodeModel(@Json(name = "country") val country: String?) {
}
