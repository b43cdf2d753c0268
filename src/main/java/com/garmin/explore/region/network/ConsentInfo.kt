package com.garmin.explore.region.network

import zq.b_2
import zq.c_2

/**
 * JSON keys are capitalised; parsing requires both keys with non-null values.
 */
@c_2(generateAdapter = true)
data class ConsentInfo(
    @b_2(name = "Location") val location: String,
    @b_2(name = "Consents") val consents: List<Consents>
)
