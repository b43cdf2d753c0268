package com.garmin.geolocation.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// Describes the converted json response holding a list of country codes

@JsonClass(generateAdapter = true)
data class WebCountriesListModel(@Json(name = "countries") val countryCodeList: List<String>)
