package com.garmin.explore.here

import com.squareup.moshi.JsonClass

/**
 * A place as Baidu's place services return it. Only name is required; the location is in GCJ-02 degrees.
 */
@JsonClass(generateAdapter = true)
data class BaiduPOI(
    val name: String,
    val location: BaiduLocation?,
    val address: String?,
    val telephone: String?,
    val province: String?,
    val city: String?,
    val area: String?,
    val uid: String?,
    val detail_info: DetailInfo?,
)
