/*
 * Moshi-mapped sync target: a required URL string from SyncURL and a required flag from
 * Provisioned.
 */
package com.garmin.explore.region.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SyncInfo(
        @Json(name = "SyncURL") val syncUrl: String,
        @Json(name = "Provisioned") val provisioned: Boolean
)
