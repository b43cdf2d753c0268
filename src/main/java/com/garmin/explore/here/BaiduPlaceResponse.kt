package com.garmin.explore.here

import app.here.SealedHereBase
import com.squareup.moshi.JsonClass

/**
 * The answer of Baidu's place detail service: the one place asked for.
 */
@JsonClass(generateAdapter = true)
data class BaiduPlaceResponse(
    val result: BaiduPOI
) : SealedHereBase()
