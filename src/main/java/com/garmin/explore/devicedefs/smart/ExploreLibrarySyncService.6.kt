package com.garmin.explore.devicedefs.smart

import au.UnsignedInt
import app.inreach.model.AssetSessionId
import app.inreach.model.AssetStreamId
import app.inreach.model.DeviceResponse
import java.util.UUID

/**
 * Sealed, so a `when` over these messages used as an expression must cover every subclass, and
 * adding one forces those sites to handle it. Nested types without this supertype (the enums,
 * CollectionDataRequestOp, CollectionList, CollectionDigest) are payloads, not messages.
 */
public sealed class ExploreLibrarySyncService : DeviceResponse {

    // Sync Lists & Data

    public data class SyncFinishedNotification(
        val status: SyncFinishedStatus?
    ) : ExploreLibrarySyncService()

    public enum class SyncFinishedStatus {
        OK,
        FAILED,
        SYNC_FINISHED_FAILED_STORAGE_OUT,
        SYNC_FINISHED_FAILED_DATA_LIMIT
    }

    public data class CollectionListWriteRequest(
        val collectionList: CollectionList?
    ) : ExploreLibrarySyncService()

    public data class CollectionListWriteResponse(
        val status: WriteStatus?,
        val collectionList: CollectionList?
    ) : ExploreLibrarySyncService()

    public data class CollectionDigestWriteRequest(
        val digest: CollectionDigest?
    ) : ExploreLibrarySyncService()

    /**
     * The returned op has the same type as CollectionReadRequest.dataRequest, so it can be passed
     * there as it is.
     */
    public data class CollectionDigestWriteResponse(
        val status: WriteStatus?,
        val collectionReadOp: CollectionDataRequestOp?
    ) : ExploreLibrarySyncService()

    /**
     * Every field is nullable, so any transaction bound or paging value may be left out.
     */
    public data class CollectionDigestReadRequest(
        val minTransactionId: UnsignedInt?,
        val maxTransactionId: UnsignedInt?,
        val pageStart: UnsignedInt?,
        val maxReferenceCount: UnsignedInt?
    ) : ExploreLibrarySyncService()

    public data class CollectionDigestReadResponse(
        val status: ReadStatus?,
        val digest: CollectionDigest?,
        val nextPageStart: UnsignedInt?
    ) : ExploreLibrarySyncService()

    public data class CollectionReadRequest(
        val dataRequest: CollectionDataRequestOp?,
        val minTransactionId: UnsignedInt?,
        val maxTransactionId: UnsignedInt?
    ) : ExploreLibrarySyncService()

    public enum class WriteStatus {
        SUCCESS,
        ERROR,
        ABORT
    }

    public enum class ReadStatus {
        SUCCESS,
        MORE,
        ERROR
    }

    /**
     * All three fields are non-null, while the messages that carry this op allow the op itself to
     * be null.
     */
    public data class CollectionDataRequestOp(
        val type: DataTypeIdentifier,
        val id: AssetStreamId,
        val transactionId: UnsignedInt
    )

    // Active Lines

    public data class ActiveLineDigest(
        val activeRecording: ActiveRecording?,
        val activeNavigation: ActiveNavigation?,
        val trackingEvents: List<TrackingEvent>
    ) {
        /**
         * activeRecording is nullable and also has an Inactive case, so it holds three states:
         * null, Inactive or Active.
         */
        public sealed class ActiveRecording {
            public object Inactive : ActiveRecording()
            public data class Active(
                val uuid: UUID,
                val pointCount: UnsignedInt
            ) : ActiveRecording()
        }

        public sealed class ActiveNavigation {
            public object Inactive : ActiveNavigation()
            /**
             * Unlike the recording case, pointCount and navigationItemName may be null here.
             */
            public data class Active(
                val uuid: UUID,
                val lineType: LineType,
                val pointCount: UnsignedInt?,
                val navigationItemName: String?
            ) : ActiveNavigation()
        }

        public data class TrackingEvent(
            val eventType: TrackingEventType,
            val isCurrent: Boolean,
            val id: AssetStreamId,
            val trackingEventId: AssetSessionId,
            val pointCount: UnsignedInt
        )
    }

    public enum class TrackingEventType {
        TRACKING_TYPE_HUNT
    }

    public enum class LineType {
        TRACK,
        ROUTE,
        ACTIVITY,
        CURRENT_RECORDING,
        TRACBACK,
        GOTO_COURSE,
        GOTO_BEARING,
        ON_ROAD_ROUTE,
        TRACKING_EVENT,
        COURSE
    }

    public data class CollectionList(
        val transactionId: UnsignedInt,
        val epoch: UnsignedInt,
        val collections: List<Collection>,
        val syncIntervalSeconds: UnsignedShort,
        val autoDelete: AutoDelete?
    ) {
        /**
         * metaData may be null, so a collection can be listed by its type alone.
         */
        public data class Collection(
            val type: DataTypeIdentifier,
            val metaData: CollectionMetaData?
        )

        public data class CollectionMetaData(
            val referenceCount: UnsignedInt,
            val transactionId: UnsignedInt,
            val enabled: Boolean,
            val proposedSyncDataLimit: UnsignedInt?,
            val autoDelete: Boolean,
            val autoDeleteDays: UnsignedShort,
            val autoDeleteDistanceKilometers: UnsignedByte
        )
    }

    public data class CollectionDigest(
        val type: DataTypeIdentifier,
        val id: AssetStreamId,
        val timeStamp: Instant,
        val pageNumber: UnsignedInt?,
        val nextPageStart: UnsignedShort?,
        val uuids: List<CollectionRef>
    ) {
        public data class CollectionRef(
            val uuid: UUID,
            val scg: UnsignedInt
        )
    }
}
