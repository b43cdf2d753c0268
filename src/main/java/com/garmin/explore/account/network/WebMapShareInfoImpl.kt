/*
 * A Moshi-readable value holding a user's map-share and live-track state, with each property bound
 * to a PascalCase JSON key through its Json annotation.
 */
package com.garmin.explore.account.network

import account.WebMapShareInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only the two URLs may be null; every other property is a non-null Boolean.
 */
@JsonClass(generateAdapter = true)
data class WebMapShareInfoImpl(
    @Json(name = "HasConsentedToMapShare") override val isMapShareConsented: Boolean,
    @Json(name = "MapShareIsEnabled") override val isMapShareEnabled: Boolean,
    @Json(name = "MapShareUrl") override val mapShareUrl: String?,
    @Json(name = "WasLiveTrackReleased") override val wasLiveTrackReleased: Boolean,
    @Json(name = "LiveTrackIsEnabled") override val isLiveTrackEnabled: Boolean,
    @Json(name = "HasConsentedToLiveTrack") override val isLiveTrackConsented: Boolean,
    @Json(name = "LiveTrackUrl") override val liveTrackUrl: String?
) : WebMapShareInfo
