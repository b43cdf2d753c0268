package com.garmin.explore.here

import app.here.SealedHereBase

/**
 * The details of one Baidu place.
 */
data class BaiduPlaceResponse(
    val result: BaiduPOI
) : SealedHereBase()
