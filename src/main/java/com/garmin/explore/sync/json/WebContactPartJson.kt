/*
 * Holds one part of a contact for JSON via Moshi: partType, derived and timeStamp must be present,
 * while the six strings, with phone read from SMSNumber and inReach from InReachAddress, default
 * to null.
 */
package com.garmin.explore.sync.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class WebContactPartJson(
    @Json(name = "PartType") val partType: Int,
    @Json(name = "Derived") val derived: Boolean,
    @Json(name = "TimeStamp") val timeStamp: Date,
    @Json(name = "FirstName") val firstName: String? = null,
    @Json(name = "LastName") val lastName: String? = null,
    @Json(name = "Organization") val organization: String? = null,
    @Json(name = "Email") val email: String? = null,
    @Json(name = "SMSNumber") val phone: String? = null,
    @Json(name = "InReachAddress") val inReach: String? = null
)
