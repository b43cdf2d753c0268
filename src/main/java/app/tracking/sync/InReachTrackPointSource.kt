/*
 * Adds marking a device's tracking session as synced at a given time to the location batch upload
 * contract.
 */
package app.tracking.sync

import device.location.LocationService
import device.unit.UnitId
import java.util.Date
import java.util.UUID

interface InReachTrackPointSource : LocationService.LocationBatchUploader {

    suspend fun markSynced(deviceUnitId: UnitId, sessionUuid: UUID, syncTimestamp: Date)
}
