/*
 * Maps sync asset types and tracking event types to fixed integer codes.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService

/**
 * The when has no else branch, so a new AssetType constant will not compile until it gets a code.
 * For example, ASSET_TYPE_DOG yields 2.
 */
fun ExploreLibrarySyncService.AssetType.assetTypeToCode(): Int =
    when (this) {
        ExploreLibrarySyncService.AssetType.ASSET_TYPE_MAIN_HANDHELD -> 0
        ExploreLibrarySyncService.AssetType.ASSET_TYPE_TRACKED_HANDHELD -> 1
        ExploreLibrarySyncService.AssetType.ASSET_TYPE_DOG -> 2
        ExploreLibrarySyncService.AssetType.ASSET_TYPE_WAYPOINT -> 3
    }

/**
 * Its single branch covers every TrackingEventType and returns 0 for TRACKING_TYPE_HUNT.
 */
fun ExploreLibrarySyncService.TrackingEventType.trackingEventTypeToCode(): Int =
    when (this) {
        ExploreLibrarySyncService.TrackingEventType.TRACKING_TYPE_HUNT -> 0
    }
