package com.garmin.explore.here

import app.here.SealedHereBase

/**
 * The suggestions Baidu returns for a partial query; an empty query gives an empty list.
 */
data class BaiduAutoSuggestResponse(
    val result: List<BaiduPOI>
) : SealedHereBase()
