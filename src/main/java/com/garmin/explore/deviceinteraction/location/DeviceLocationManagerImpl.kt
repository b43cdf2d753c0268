/*
 * Connects a unit's location messages to the phone's location services. Setter calls edit a
 * per-unit set of requested update types through update and then send the whole set to the unit as
 * one enable request. Realtime entries are dropped from that request while tracking is off for the
 * unit. Location batches coming from the unit are split by data type and handed to three
 * receivers, and the newest realtime altitude also goes to the navigation manager. The unit's
 * location requests are answered from the phone's last known fix when it is recent enough.
 */
package com.garmin.explore.deviceinteraction.location

import android.location.Location
import android.os.Build
import com.garmin.explore.devicedefs.smart.CoreServiceModel
import com.garmin.explore.devicedefs.smart.LocationData
import device.unit.UnitId
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import device.location.LocationService
import app.inreach.model.ApiResult
import app.inreach.model.GeoPoint2
import app.sync.action.NavigationManager
import org.joda.time.DateTime
import org.joda.time.Minutes
import app.explore.di.ExploreServiceApi

/**
 * Three of the four setters switch to Dispatchers.Main.immediate before reading or writing the
 * per-unit maps below.
 */
class DeviceLocationManagerImpl(
    private val smartProtobufSender: ExploreServiceApi,
    private val realtimeLocationDataReceiver: LocationService.LocationSink,
    private val inReachTrackPointLocationDataReceiver: LocationService.LocationBatchUploader,
    private val lanviMexPointSyncReceiver: LocationService.LocationBatchSender,
    private val navigationManager: NavigationManager
) : LocationService {
    /**
     * Holds the update types each unit has asked for; getValue returns an empty set for a unit
     * that has no entry yet.
     */
    private val requestsByUnitId =
            HashMap<UnitId, Set<LocationUpdateType>>().withDefault { emptySet() }
    /**
     * Holds the tracking switch from setTrackingEnabled; getValue treats a unit with no entry as
     * disabled, which keeps realtime out of its requests.
     */
    private val realtimeUpdatesEnabledByUnitId = mutableMapOf<UnitId, Boolean>()
            .withDefault { false }

    override suspend fun setRealtimeTracking(unitId: UnitId, supportsRealtimeTracking: Boolean) {
        // A false argument leaves the stored set and the unit's subscriptions unchanged.
        if (supportsRealtimeTracking) {
            withContext(Dispatchers.Main.immediate) {
                val updated = update(unitId) {
                    this + LocationUpdateType.REALTIME
                }
                updateLocationSubscriptions(unitId, updated)
            }
        }
    }

    override suspend fun getLocation(
        unitId: UnitId,
        request: CoreServiceModel.GetLocationRequest
    ): CoreServiceModel.GetLocationResponse {
        // Checked before the last fix is read, so an inactive sink always answers
        // LOCATION_SERVICES_DISABLED, even when a cached fix exists.
        if (!realtimeLocationDataReceiver.isActive()) {
            return CoreServiceModel.GetLocationResponse(
                    CoreServiceModel.GetLocationResponse.Status.LOCATION_SERVICES_DISABLED
            )
        }

        val lastLocation = realtimeLocationDataReceiver.getLastLocation()
                ?: return CoreServiceModel.GetLocationResponse(
                        CoreServiceModel.GetLocationResponse.Status.NO_VALID_LOCATION
                )

        val currentTime = DateTime.now()
        val isEmergency = request.requestType == CoreServiceModel.GetLocationRequest.RequestType.EMERGENCY
        val lastLocationTime = DateTime(lastLocation.time)
        // Emergency requests accept a fix up to 5 minutes old, and all other request types accept
        // up to 15.
        val maxAgeMinutes = if (isEmergency) 5 else 15
        // minutesBetween counts whole minutes only, so a fix 5 minutes 59 seconds old counts as 5
        // and still passes the emergency limit.
        val locationAge = Minutes.minutesBetween(lastLocationTime, currentTime).minutes

        return if (locationAge <= maxAgeMinutes) {
            CoreServiceModel.GetLocationResponse(
                    CoreServiceModel.GetLocationResponse.Status.OK,
                    lastLocation.toLocationData()
            )
        } else {
            // A stale fix reactivates the sink with the emergency flag as its argument. For
            // example, a 7-minute-old fix passes a standard request, but an emergency request gets
            // TRY_AGAIN_LATER and setActive(true).
            realtimeLocationDataReceiver.setActive(isEmergency)
            CoreServiceModel.GetLocationResponse(
                    CoreServiceModel.GetLocationResponse.Status.TRY_AGAIN_LATER
            )
        }
    }

    override suspend fun sendNotification(
        unitId: UnitId,
        notification: CoreServiceModel.LocationsUpdated
    ) {
        // Every batch is split by data type, and a receiver is called only when its slice is not
        // empty.
        val inReachTrackingLocations = notification.locationData.filter {
            it.dataType == LocationData.DataType.INREACH_TRACKING
        }

        if (inReachTrackingLocations.isNotEmpty()) {
            inReachTrackPointLocationDataReceiver.uploadLocations(unitId, inReachTrackingLocations)
        }

        val realTimeLocations = notification.locationData.filter {
            it.dataType == LocationData.DataType.REALTIME_TRACKING
        }

        if (realTimeLocations.isNotEmpty()) {
            realtimeLocationDataReceiver.uploadLocations(unitId, realTimeLocations)

            // Picks the point with the latest timestamp and treats a missing timestamp as 0, so
            // such points lose to any dated point. The altitude passed on may itself be null.
            val lastKnowKnowElevation = realTimeLocations
                    .maxByOrNull { it.timestamp?.time ?: 0L }
            navigationManager.setElevation(
                    unitId,
                    lastKnowKnowElevation?.altitudeMeters
            )
        }

        val lanviMexLocations = notification.locationData.filter {
            it.dataType == LocationData.DataType.TRACKING_EVENT
        }

        if (lanviMexLocations.isNotEmpty()) {
            lanviMexPointSyncReceiver.sendLocations(unitId, lanviMexLocations)
        }
    }

    override suspend fun setBackgroundEnabled(unitId: UnitId, enabled: Boolean) {
        val updated = update(unitId) {
            if (enabled) {
                this + LocationUpdateType.ASSET
            } else {
                this - LocationUpdateType.ASSET
            }
        }
        updateLocationSubscriptions(unitId, updated)
    }

    override suspend fun setTrackingEnabled(unitId: UnitId, enabled: Boolean) {
        withContext(Dispatchers.Main.immediate) {
            realtimeUpdatesEnabledByUnitId[unitId] = enabled

            // The stored set is sent again unchanged, and updateLocationSubscriptions applies the
            // new flag. A unit that never requested REALTIME gets no message.
            if (LocationUpdateType.REALTIME in requestsByUnitId.getValue(unitId)) {
                updateLocationSubscriptions(unitId, requestsByUnitId.getValue(unitId))
            }
        }
    }

    override suspend fun setSensorEnabled(unitId: UnitId, enabled: Boolean) {
        withContext(Dispatchers.Main.immediate) {
            val updated = update(unitId) {
                if (enabled) {
                    this + LocationUpdateType.INREACH
                } else {
                    this - LocationUpdateType.INREACH
                }
            }

            updateLocationSubscriptions(unitId, updated)
        }
    }

    // Realtime requests are left out while realtime updates are disabled for the unit.
    private suspend fun updateLocationSubscriptions(
        unitId: UnitId,
        locationUpdateTypes: Set<LocationUpdateType>
    ): ApiResult<CoreServiceModel.LocationUpdatedSetEnabledResponse> {
        // enabled is true when any type is left after filtering. For example, {REALTIME} with
        // tracking off sends enabled = false and an empty request list, while {REALTIME, ASSET}
        // sends enabled = true with only the tracking-event request.
        val request = CoreServiceModel.LocationUpdatedSetEnabledRequest(
                enabled = locationUpdateTypes
                        .filter {
                            !(
                                !realtimeUpdatesEnabledByUnitId.getValue(unitId) &&
                                it == LocationUpdateType.REALTIME
                            )
                        }
                        .any(),
                requests = locationUpdateTypes
                        .filter {
                            !(
                                !realtimeUpdatesEnabledByUnitId.getValue(unitId) &&
                                it == LocationUpdateType.REALTIME
                            )
                        }
                        .map {
                            // Each requested type maps to exactly one LocationData data type, and
                            // only realtime carries thresholds.
                            when (it) {
                                LocationUpdateType.REALTIME -> {
                                    // Realtime points are limited by a minimum update threshold of
                                    // 5 and a distance threshold of 1.0 m.
                                    CoreServiceModel.LocationUpdatedSetEnabledRequest.Request2(
                                        requested = LocationData.DataType.REALTIME_TRACKING,
                                        minUpdateThreshold = 5U,
                                        distanceThresholdMeters = 1.0,
                                    )
                                }

                                LocationUpdateType.INREACH -> {
                                    CoreServiceModel.LocationUpdatedSetEnabledRequest.Request2(
                                            requested = LocationData.DataType.INREACH_TRACKING,
                                    )
                                }

                                LocationUpdateType.ASSET -> {
                                    CoreServiceModel.LocationUpdatedSetEnabledRequest.Request2(
                                            requested = LocationData.DataType.TRACKING_EVENT,
                                    )
                                }
                            }
                        }
        )

        return smartProtobufSender.setLocationUpdated(unitId, request)
    }

    /**
     * Builds the reply for GetLocation from an Android fix and always tags it as
     * SIGNIFICANT_LOCATION.
     */
    private fun Location.toLocationData(): LocationData {
        return LocationData(
                position = GeoPoint2(latitude, longitude),
                altitudeMeters = altitude,
                dataType = LocationData.DataType.SIGNIFICANT_LOCATION,
                courseDegrees = when {
                    // When the fix has no bearing, -1.0 is sent as the course.
                    hasBearing() -> bearing.toDouble()
                    else -> -1.0
                },
                timestamp = Date(time),
                horizontalAccuracyMeters = accuracy.toDouble(),
                verticalAccuracyMeters = when {
                    // Location.getVerticalAccuracyMeters exists only from API 26 (O), so older
                    // devices send null.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ->
                            verticalAccuracyMeters.toDouble()
                    else -> null
                },
                speedMetersPerSecond = speed.toDouble(),
        )
    }

    /**
     * Applies the lambda to the unit's current set, where an empty set stands in for a unit not
     * yet seen. It stores the result and returns it so the caller can push that same set to the
     * unit.
     */
    private fun update(
        unitId: UnitId,
        newLocationUpdateTypes: Set<LocationUpdateType>.() -> Set<LocationUpdateType>
    ): Set<LocationUpdateType> {
        val locationUpdateTypes = newLocationUpdateTypes.invoke(
                requestsByUnitId.getValue(unitId)
        )
        requestsByUnitId[unitId] = locationUpdateTypes
        return locationUpdateTypes
    }

    private enum class LocationUpdateType {
        REALTIME,
        INREACH,
        ASSET
    }
}
