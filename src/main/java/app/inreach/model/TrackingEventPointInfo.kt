/*
 * Pairs an optional tracking index with the library's asset state for one tracking event point.
 */
package app.inreach.model

import numeric.UnsignedInt
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService

data class TrackingEventPointInfo(
    val trackingIndex: UnsignedInt?,
    val assetState: ExploreLibrarySyncService.AssetState,
)
