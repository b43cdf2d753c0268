/*
 * Converts a unit's batch of location readings into realtime tracking events and stores them with
 * one repository insert. Each reading is mapped on its own. A reading is dropped, without failing
 * the batch, if it lacks a tracking extension, tracking index, position or timestamp, or has an
 * invalid coordinate.
 */
package app.tracking

import app.asset.RealtimeLanviMexEvent
import app.asset.TrackingRepository
import com.garmin.explore.devicedefs.smart.LocationData
import device.location.LocationService
import device.unit.UnitId

class AssetLocationSyncer(
    private val lanviMexDao: TrackingRepository,
) : LocationService.LocationBatchSender {

    override suspend fun sendLocations(
        unitId: UnitId,
        locationData: List<LocationData>
    ) {
        val locationEntities: MutableList<RealtimeLanviMexEvent> = mutableListOf()
        for (locationDataItem in locationData) {
            val locationEntity = toLocationEntity(locationDataItem, unitId)
            if (locationEntity != null) {
                locationEntities.add(locationEntity)
            }
        }
        // This runs even when every reading was dropped, so the repository can receive an empty
        // list.
        lanviMexDao.insertEvents(locationEntities)
    }

    private fun toLocationEntity(
        locationData: LocationData,
        unitId: UnitId,
    ): RealtimeLanviMexEvent? {
        val assetInfo =
            locationData.firstTrackingEventExtension()?.trackingEventPointInfo ?: return null

        // Narrowing to an unsigned byte keeps only the low 8 bits, so an index of 257 becomes 1.
        val trackingKey = assetInfo.trackingIndex?.let {
            it.toUByte()
        } ?: return null

        val position = locationData.position ?: return null
        val positionTimestamp = locationData.timestamp ?: return null

        // -180.0 marks an invalid coordinate; such points are not saved
        return if (position.latitude == -180.0 || position.longitude == -180.0) {
            null
        } else {
            RealtimeLanviMexEvent(
                unitId, trackingKey,
                assetInfo.assetState,
                position.latitude, position.longitude,
                positionTimestamp,
            )
        }
    }
}
