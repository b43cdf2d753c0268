/*
 * Immutable phone-number record whose string parts are all optional and whose primary flag is
 * required.
 */
package com.garmin.account.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerPhoneNumber(
    val type: String?,
    val countryCode: String?,
    val areaCode: String?,
    val phoneNumber: String?,
    val extension: String?,
    val primary: Boolean
)
