package com.garmin.explore.here

import app.here.SealedHereLeaf

/**
 * The details of one Baidu place.
 */
data class BaiduPlaceResponse(
    val result: BaiduPOI
) : SealedHereLeaf()
