package com.garmin.explore.here

import app.here.SealedHereBase

/**
 * The answer of Baidu's place suggestion service: the places suggested for the text typed so far.
 */
data class BaiduAutoSuggestResponse(
    val result: List<BaiduPOI>
) : SealedHereBase()
