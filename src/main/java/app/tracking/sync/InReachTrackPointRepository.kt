/*
 * Stores location batches from a device as track points and records when a tracking session was
 * synced. uploadLocations converts each LocationData using the device's unit id and inserts all
 * the results in one DAO call. markSynced upserts the session row with the sync time.
 */
package app.tracking.sync

import com.garmin.explore.devicedefs.smart.LocationData
import device.location.LocationService
import device.unit.UnitId
import di.providers.InReachTrackDao
import di.providers.TrackPoint
import di.providers.createTrackPoint
import java.util.Date
import java.util.UUID

class InReachTrackPointRepository(
    private val inReachTrackPointDao: InReachTrackDao
) : InReachTrackPointSource, LocationService.LocationBatchUploader {

    override suspend fun uploadLocations(
        unitId: UnitId,
        locationData: List<LocationData>
    ) {
        val points = locationData.mapNotNull { it.toTrackPoint(unitId) }
        inReachTrackPointDao.insertPoints(points)
    }

    /**
     * Returns null, so mapNotNull drops the point, when the timestamp, data type or session UUID
     * is missing. Position, altitude, fix, course and speed may stay null.
     */
    private fun LocationData.toTrackPoint(deviceUnitId: UnitId): TrackPoint? {
        val ourTimestamp = timestamp ?: return null
        val ourDataType = dataType ?: return null
        val ourSessionUuid = sessionUuid ?: return null

        return TrackPoint.createTrackPoint(
            deviceUnitId = deviceUnitId,
            latitude = position?.latitude,
            longitude = position?.longitude,
            altitudeMeters = altitudeMeters,
            timestamp = ourTimestamp,
            dataType = ourDataType,
            sessionUuid = ourSessionUuid,
            gpsFix = gpsFix,
            courseDegrees = courseDegrees,
            speedMetersPerSecond = speedMetersPerSecond,
            inReachTrackingState = firstTrackingPointExtension()?.trackingPointInfo?.state,
            inReachPointType = firstTrackingPointExtension()?.trackingPointInfo?.type
        )
    }

    override suspend fun markSynced(deviceUnitId: UnitId, sessionUuid: UUID, syncTimestamp: Date) {
        inReachTrackPointDao.upsertSession(deviceUnitId, sessionUuid, syncTimestamp)
    }
}
