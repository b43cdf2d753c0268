package com.garmin.explore.account.network

import account.WebMapShareInfo
import zq.b_2
import zq.c_2

/**
 * Property names differ from the JSON keys; WebMapShareInfoImplJsonAdapter repeats these seven
 * keys, so a rename here must be matched there.
 */
@c_2(generateAdapter = true)
data class WebMapShareInfoImpl(
    @b_2(name = "HasConsentedToMapShare") override val isMapShareConsented: Boolean,
    @b_2(name = "MapShareIsEnabled") override val isMapShareEnabled: Boolean,
    @b_2(name = "MapShareUrl") override val mapShareUrl: String?,
    @b_2(name = "WasLiveTrackReleased") override val wasLiveTrackReleased: Boolean,
    @b_2(name = "LiveTrackIsEnabled") override val isLiveTrackEnabled: Boolean,
    @b_2(name = "HasConsentedToLiveTrack") override val isLiveTrackConsented: Boolean,
    @b_2(name = "LiveTrackUrl") override val liveTrackUrl: String?
) : WebMapShareInfo
