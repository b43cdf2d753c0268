/*
 * Moshi-mapped single consent entry that pairs a ConsentType with a ConsentState, read from the
 * ConsentTypeId and State keys, both required.
 */
package com.garmin.explore.region.network

import com.garmin.explore.account.network.ConsentState
import com.garmin.explore.account.network.ConsentType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Consents(
    @Json(name = "ConsentTypeId") val consentTypeId: ConsentType,
    @Json(name = "State") val state: ConsentState
)
