package com.garmin.geolocation.network

import moshi.Json
import moshi.JsonClass

// pojo
@JsonClass(generateAdapter = true)
data class WebCountryCodeModel(@Json(name = "country") val country: String?) {
}
