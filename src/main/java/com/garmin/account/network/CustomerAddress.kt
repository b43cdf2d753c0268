/*
 * Holds one customer address parsed from JSON with Moshi. addressId, city, countryCode, line1 and
 * primary are declared non-null, while every other field may be null.
 */
package com.garmin.account.network

import com.squareup.moshi.JsonClass
import java.util.Date
import java.util.UUID

@JsonClass(generateAdapter = true)
data class CustomerAddress(
    val addressId: UUID,
    val city: String,
    val countryCode: String,
    val countyOrParish: String?,
    val firstName: String?,
    val id: Long?,
    val lastName: String?,
    val lastUpdateDateTime: Date?,
    val line1: String,
    val line2: String?,
    val line3: String?,
    val line4: String?,
    val phoneNumberId: String?,
    val postalCode: String?,
    val primary: Boolean,
    val stateOrProvince: String?,
    val type: String?,
    val version: Long?,
)
