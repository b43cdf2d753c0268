package com.garmin.explore.region.network

import zq.b_2
import zq.c_2

/**
 * Both keys must be present and non-null, including the Boolean "Provisioned".
 */
@c_2(generateAdapter = true)
data class SyncInfo(
        @b_2(name = "SyncURL") val syncUrl: String,
        @b_2(name = "Provisioned") val provisioned: Boolean
)
