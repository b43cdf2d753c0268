package com.garmin.ephemeris

import com.google.gson.annotations.SerializedName

/**
 * MTK file segment
 */
data class MtkData(
    @SerializedName("gpsHours")
    val gpsHours: Long,
    @SerializedName("data")
    val data: String,
)
