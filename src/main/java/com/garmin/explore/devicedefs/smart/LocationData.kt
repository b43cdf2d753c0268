/*
 * Holds one location sample whose measurements are all optional, plus a list of typed extensions
 * carrying tracking details. Callers reach an extension through the two lookup methods, which
 * filter the list by subtype and return the first match or null.
 */
package com.garmin.explore.devicedefs.smart

import app.inreach.model.GeoPoint2
import app.inreach.model.TrackingEventPointInfo
import java.util.Date
import java.util.UUID

/**
 * Only position has no default, though it may be null, so a sample can be built from position
 * alone.
 */
data class LocationData(
    val position: GeoPoint2?,
    val altitudeMeters: Double? = null,
    val timestamp: Date? = null,
    val horizontalAccuracyMeters: Double? = null,
    val verticalAccuracyMeters: Double? = null,
    val dataType: DataType? = null,
    val sessionUuid: UUID? = null,
    val gpsFix: GpsFixType? = null,
    val courseDegrees: Double? = null,
    val speedMetersPerSecond: Double? = null,
    val extensions: List<LocationExtension> = emptyList(), // Optional list of additional info
) {
    /**
     * Gets the first found Explore Sync Tracking Event extension
     */
    fun firstTrackingEventExtension() = extensions
        .filterIsInstance<LocationExtension.ExploreSyncTrackingEvent>()
        .firstOrNull()

    /**
     * Gets the first found InReach track extension
     */
    fun firstTrackingPointExtension() = extensions
        .filterIsInstance<LocationExtension.InReachTrack>()
        .firstOrNull()

    /**
     * Sealed, so the two nested kinds are the only extensions; when several of one kind are
     * present, the lookup methods return only the earliest.
     */
    sealed class LocationExtension {

        /**
         * InReach track point extension
         */
        data class InReachTrack(
            val trackingPointInfo: TrackingPointInfo,
        ) : LocationExtension()

        /**
         * Explore Sync tracking event extension
         */
        data class ExploreSyncTrackingEvent(
            val trackingEventPointInfo: TrackingEventPointInfo,
        ) : LocationExtension()
    }

    enum class DataType {
        SIGNIFICANT_LOCATION,
        GENERAL_LOCATION,
        REALTIME_TRACKING,
        INREACH_TRACKING,
        TRACKING_EVENT,
    }
}
