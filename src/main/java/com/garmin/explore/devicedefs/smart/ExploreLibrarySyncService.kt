package com.garmin.explore.devicedefs.smart

import app.inreach.model.DeviceResponse
import java.util.Date
import java.util.UUID

/**
 * Sealed, so every request or response subclass is declared here and a when over them can be
 * exhaustive. The nested enums are not subclasses.
 */
sealed class ExploreLibrarySyncService : DeviceResponse {

    enum class SyncType {
        FULL,
        INCREMENTAL
    }

    enum class SyncCapability {
        GCJ02,
        ACTIVE_LINES,
        TRACKING_EVENT,
        COURSES,
        SINGLE_ITEM
    }

    /**
     * As a data class it compares by value, so two entries with the same capability and version
     * collapse into one inside a Set. Either field may be null.
     */
    data class BetaCapability(
        val capability: SyncCapability?,
        val version: UInt?
    )

    /**
     * StartSync request.
     *
     * @param syncType sync type
     * @param protocolVersion protocol version
     * @param appUuid app uuid
     * @param syncCapabilities set of capabilities
     * @param betaCapabilities set of beta capabilities
     */
    data class StartSyncRequest(
        val syncType: SyncType,
        val protocolVersion: Int,
        val appUuid: UUID?,
        val syncCapabilities: Set<SyncCapability>,
        val betaCapabilities: Set<BetaCapability>,
    ) : ExploreLibrarySyncService()

    /**
     * A singleton with no fields, so every use refers to the same instance.
     */
    object EmptyRequest : ExploreLibrarySyncService()

    /**
     * StartSync response.
     *
     * @param status status of the start sync request
     * @param deviceDiagnostics device diagnostics
     * @param supportedProtocolVersion supported protocol version
     * @param appUuid app uuid
     * @param syncCapabilities set of capabilities
     * @param betaCapabilities set of beta capabilities
     * @param actualCapabilities actual set of capabilities
     */
    data class StartSyncResponse(
        val status: StartSyncStatus?,
        val deviceDiagnostics: DeviceDiagnostics? = null,
        val supportedProtocolVersion: Int = 1,
        val appUuid: UUID? = null,
        val syncCapabilities: Set<SyncCapability> = emptySet(),
        val betaCapabilities: Set<BetaCapability> = emptySet(),
        val actualCapabilities:  Set<SyncCapability>? = null,
    ) : ExploreLibrarySyncService() {

        /**
         * Every field is nullable, so a response can carry any subset of these values. Transaction
         * ids are UInt, ranging from 0 to 4294967295.
         */
        data class DeviceDiagnostics(val currentDeviceTime: Date?,
                                     val savedDeviceTransactionId: UInt?,
                                     val savedAppTransactionId: UInt?,
                                     val currentDeviceTransactionId: UInt?,)
        enum class StartSyncStatus {
            ACCEPTED,
            REJECTED,
            UNSUPPORTED_PROTOCOL_VERSION,
        }
    }

    data class VersionStamp(
        val editTime: Date,
        val derived: Boolean
    )

    enum class SyncFinishedStatus {
        OK,
        FAILED,
        SYNC_FINISHED_FAILED_STORAGE_OUT,
        SYNC_FINISHED_FAILED_DATA_LIMIT,
    }

    enum class WriteStatus {
        SUCCESS,
        ERROR,
        ABORT
    }

    enum class ReadStatus {
        SUCCESS,
        MORE,
        ERROR
    }

    /**
     * The explicit codes differ from the ordinals: METADATA is 1 and OBJECTS is 2, while their
     * ordinals are 0 and 1. Reordering the entries changes the ordinals but not these codes.
     */
    enum class CollectionPart(private val value: Int) {
        METADATA(1),
        OBJECTS(2)
    }

    enum class WaypointPart {
        DATA,
        NOTE
    }

    enum class LinePart {
        SUMMARY,
        POINTS,
        STAT,
        DISPLAY,
        SPORT,
        TRACKING_EVENT
    }

    enum class LineCapability {
        NAME_POINT_ICONS,
        NAME_POINT_FIT,
        START_FLAGS,
        MARINE_WATER_DATA,
        GENERIC_POINT_DATA,
        NAME_POINT,
        COURSES
    }

    enum class WaypointCapability {
        NOTE
    }

    enum class ItemDataTypes {
        POINT,
        TRACK,
        ROUTE,
        COURSE
    }

    enum class ActiveLineType {
        ACTIVE_RECORDING,
        ACTIVE_NAVIGATION,
        TRACKING_EVENT,
    }

    enum class LineType {
        TRACK,
        ROUTE,
        ACTIVITY,
        CURRENT_RECORDING,
        TRACBACK,
        GOTO_COURSE,
        GOTO_BEARING,
        ON_ROAD_ROUTE,
        TRACKING_EVENT,
        COURSE,
    }

    enum class AssetType {
        ASSET_TYPE_MAIN_HANDHELD,
        ASSET_TYPE_TRACKED_HANDHELD,
        ASSET_TYPE_DOG,
        ASSET_TYPE_WAYPOINT
    }

    enum class AssetState {
        SITTING,
        MOVING,
        POINTED,
        TREED,
        BARKING,
        UNKNOWN
    }

    enum class TrackingEventType {
        TRACKING_TYPE_HUNT,
    }

    enum class RoutingMode {
        Straight,
        Calculated,
    }

}
