package com.garmin.explore.sync

import zq.b_2
import zq.c_2

/**
 * All three flags are required. A missing or null key makes parsing fail.
 */
@c_2(generateAdapter = true)
data class SocialAddresses(
    @b_2(name = "Mapshare") val mapShare: Boolean,
    @b_2(name = "Twitter") val twitter: Boolean,
    @b_2(name = "Facebook") val facebook: Boolean) {
}
