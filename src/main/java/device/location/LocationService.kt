/*
 * Declares suspend-based location operations addressed per device unit: switching tracking,
 * realtime tracking, sensor and background modes, answering location requests and pushing location
 * notifications. The nested interfaces each accept batches of LocationData for a unit;
 * LocationSink also exposes the last known Location, which may be null, and an active flag.
 */
package device.location

import android.location.Location
import com.garmin.explore.devicedefs.smart.CoreServiceModel
import com.garmin.explore.devicedefs.smart.LocationData
import device.unit.UnitId

interface LocationService {

    interface LocationSink {
        fun getLastLocation(): Location?
        fun setActive(isActive: Boolean)
        fun isActive(): Boolean
        suspend fun uploadLocations(unitId: UnitId, locationData: List<LocationData>)
    }

    interface LocationBatchSender {
        suspend fun sendLocations(unitId: UnitId, locationData: List<LocationData>)
    }

    interface LocationBatchUploader {
        suspend fun uploadLocations(unitId: UnitId, locationData: List<LocationData>)
    }


    /**
     * Each operation takes a UnitId, so one service instance can act on several units.
     */
    suspend fun setTrackingEnabled(unitId: UnitId, enabled: Boolean)

    suspend fun setRealtimeTracking(unitId: UnitId, supportsRealtimeTracking: Boolean)

    suspend fun getLocation(unitId: UnitId, request: CoreServiceModel.GetLocationRequest): CoreServiceModel.GetLocationResponse
    suspend fun sendNotification(unitId: UnitId, notification: CoreServiceModel.LocationsUpdated)

    suspend fun setSensorEnabled(unitId: UnitId, enabled: Boolean)

    suspend fun setBackgroundEnabled(unitId: UnitId, enabled: Boolean)
}
