package com.garmin.ephemeris

import vp.c_2

/**
 * MTK file segment
 */
data class MtkData(
    @c_2("gpsHours")
    val gpsHours: Long,
    @c_2("data")
    val data: String,
)
