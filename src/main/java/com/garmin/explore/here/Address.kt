/*
 * Moshi JSON model with a single optional label; AddressJsonAdapter handles it.
 */
package com.garmin.explore.here

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Address(
    val label: String?,
)
