package com.garmin.explore.sync.library.device

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService

/**
 * Read status of a response as the sync status reports it: a read that succeeded or has more to
 * come is SUCCESS, an error FAILED, no status NONE.
 */
fun ExploreLibrarySyncService.ReadStatus?.toSyncReadStatus(): SyncReadStatus = when (this) {
    ExploreLibrarySyncService.ReadStatus.SUCCESS, ExploreLibrarySyncService.ReadStatus.MORE -> SyncReadStatus.SUCCESS
    ExploreLibrarySyncService.ReadStatus.ERROR -> SyncReadStatus.FAILED
    null -> SyncReadStatus.NONE
}

/**
 * True when the waypoint carries a data or note part other than an empty one.
 */
fun ExploreLibrarySyncService.Waypoint.isDifferentFromDefault(): Boolean =
    (dataPart != null && dataPart != ExploreLibrarySyncService.Waypoint.DataPart.create()) ||
        (notePart != null && notePart != ExploreLibrarySyncService.Waypoint.NotePart.create())
