/*
 * Moshi JSON model of address parts whose property names match the JSON keys exactly. Country is
 * the only non-null field, so reading fails if it is absent or null.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddressComponent(
    val province: String?,
    val city: String?,
    val district: String?,
    val country: String,
    val country_code: Int?,
    val country_code_iso: String?,
    val country_code_iso2: String?,
    val city_level: Int?,
    val town: String?,
    val adcode: Int?,
    val street: String?,
    val street_number: String?,
    val distance: String?,
)
