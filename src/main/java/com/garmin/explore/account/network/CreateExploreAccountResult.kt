package com.garmin.explore.account.network

import zq.b_2
import zq.c_2

/**
 * Result object with property *JSON Key* values.
 *
 * @property[successful] true if the request succeeded, false otherwise
 * @property[jobId] the ID of the job, may be null
 * @property[locationRequired] true if a location is required
 * @property[noValidDevices] true if there are no valid devices
 */
@c_2(generateAdapter = true)
data class CreateExploreAccountResult(
    @b_2(name = "Successful")
    val successful: Boolean,
    @b_2(name = "JobID")
    val jobId: Int?,
    @b_2(name = "LocationRequired")
    val locationRequired: Boolean,
    @b_2(name = "NoValidDevices")
    val noValidDevices: Boolean,
)
