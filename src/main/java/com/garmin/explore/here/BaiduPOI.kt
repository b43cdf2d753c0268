package com.garmin.explore.here

/**
 * One Baidu place: only the name is required.
 */
data class BaiduPOI(
    val name: String,
    val location: BaiduLocation?,
    val address: String?,
    val telephone: String?,
    val province: String?,
    val city: String?,
    val area: String?,
    val uid: String?,
    val detailInfo: DetailInfo?
)
