package com.garmin.explore.account.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Result object with property *JSON Key* values.
 *
 * @property[successful] true if the request succeeded, false otherwise
 * @property[jobId] the ID of the job, may be null
 * @property[locationRequired] true if a location is required
 * @property[noValidDevices] true if there are no valid devices
 */
@JsonClass(generateAdapter = true)
data class CreateExploreAccountResult(
    @Json(name = "Successful")
    val successful: Boolean,
    @Json(name = "JobID")
    val jobId: Int?,
    @Json(name = "LocationRequired")
    val locationRequired: Boolean,
    @Json(name = "NoValidDevices")
    val noValidDevices: Boolean,
)
