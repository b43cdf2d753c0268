/*
 * Pairs a required version string with a required list of changeLog strings read from JSON.
 */
package com.garmin.omt.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReleaseNote(

    @Json(name = "version")
    val version: String,

    @Json(name = "changeLog")
    val changeLog: List<String>
)
