package com.garmin.explore.region.network

import com.garmin.explore.account.network.ConsentState
import com.garmin.explore.account.network.ConsentType
import zq.b_2
import zq.c_2

/**
 * JSON keys are capitalised; parsing requires both keys with non-null values.
 */
@c_2(generateAdapter = true)
data class Consents(
    @b_2(name = "ConsentTypeId") val consentTypeId: ConsentType,
    @b_2(name = "State") val state: ConsentState
)
