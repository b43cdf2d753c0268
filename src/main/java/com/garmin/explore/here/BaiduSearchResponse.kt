package com.garmin.explore.here

import app.here.SealedHereBase

/**
 * The places a Baidu search returns.
 */
data class BaiduSearchResponse(
    val results: List<BaiduPOI>
) : SealedHereBase()
