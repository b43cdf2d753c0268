package com.garmin.explore.here

import app.here.SealedHereBase
import com.squareup.moshi.JsonClass

/**
 * The answer of Baidu's place search service: the places found.
 */
@JsonClass(generateAdapter = true)
data class BaiduSearchResponse(
    val results: List<BaiduPOI>
) : SealedHereBase()
