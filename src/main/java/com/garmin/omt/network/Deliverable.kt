/*
 * Holds four required string fields bound to JSON keys; id comes from "$id", and sizeInBytes stays
 * a string, not a number.
 */
package com.garmin.omt.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Deliverable(

    @Json(name = "\$id") val id: String,
    @Json(name = "downloadUrl") val downloadUrl: String,
    @Json(name = "md5") val md5: String,
    @Json(name = "sizeInBytes") val sizeInBytes: String,

)
