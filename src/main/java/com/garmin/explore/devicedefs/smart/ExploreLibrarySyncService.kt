package com.garmin.explore.devicedefs.smart

import app.inreach.model.DeviceResponse
import java.util.Date
import java.util.UUID
import numeric.UnsignedInt
import app.inreach.model.GeoPoint2
import device.unit.UnitId
import tracking.TrackingKey
import app.inreach.model.AssetSessionId
import app.inreach.model.AssetStreamId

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
        val isDerived: Boolean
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

    /**
     * This data class represents a list of collection references together with the active
     * collection.
     */
    data class CollectionList(
        val collections: List<CollectionReference>,
        val activeCollection: ActiveCollection?
    ) {
        data class CollectionReference(
            val uuid: UUID,
            val versionStamp: VersionStamp,
            val removed: Boolean?
        )

        /**
         * Both fields are nullable, so an instance may exist without naming any collection.
         */
        data class ActiveCollection(
            val uuid: UUID?,
            val versionStamp: VersionStamp?
        )
    }

    /**
     * This data class represents collection changes, each either a reference or a deletion.
     */
    data class CollectionDigest(
        val collections: List<CollectionChange>
    ) {
        /**
         * Sealed, so a when over a change is exhaustive with only Reference and Delete; uuid is
         * shared so either kind can be keyed without a cast.
         */
        sealed class CollectionChange {
            abstract val uuid: UUID

            data class Reference(
                override val uuid: UUID,
                val objectsPartModified: Boolean?,
                val metadataPartVersionStamp: VersionStamp?
            ) : CollectionChange()

            data class Delete(override val uuid: UUID) : CollectionChange()
        }
    }

    /**
     * This data class represents collection information, including metadata and references.
     */
    data class Collection(
        val uuid: UUID,
        val metadataPart: MetadataPart?,
        val objectsPart: ObjectsPart?
    ) {
        data class MetadataPart(
            val versionStamp: VersionStamp?,
            val name: String?
        )

        data class ObjectsPart(
            val objects: List<ObjectReference>
        ) {
            data class ObjectReference(
                val uuid: UUID,
                val versionStamp: VersionStamp?,
                val removed: Boolean?,
                val type: ItemDataTypes?
            )
        }

        /**
         * The empty companion gives extension functions a Collection.Companion receiver.
         */
        companion object
    }

    /**
     * This data class represents a request for the parts of a single collection, optionally
     * paged.
     */
    data class CollectionDataRequestOp(
        val id: CollectionID?,
        val pageStart: UnsignedInt?,
        val maxReferenceCount: UnsignedInt?
    ) {
        /**
         * A Set keeps each part at most once; null and an empty set are distinct values.
         */
        data class CollectionID(
            val uuid: UUID,
            val parts: Set<CollectionPart>?
        )
    }

    /**
     * This data class represents waypoint changes, each either a reference or a deletion.
     */
    data class WaypointDigest(
        val waypoints: List<WaypointChange>
    ) {
        /**
         * Sealed like the collection changes, so Reference and Delete are the only waypoint change
         * kinds.
         */
        sealed class WaypointChange {
            abstract val uuid: UUID

            data class Reference(
                override val uuid: UUID,
                /** Version stamp for the data part. */
                val dataPartVersionStamp: VersionStamp?,
                /** Version stamp for the note part. */
                val notePartVersionStamp: VersionStamp?
            ) : WaypointChange()

            data class Delete(override val uuid: UUID) : WaypointChange()
        }
    }

    class WaypointDataRequestOp(val ids: List<WaypointId>, val capabilities: Set<WaypointCapability>?) {

        class WaypointId(val uuid: UUID, val part: WaypointPart?) {
            /**
             * Two ids with the same uuid are distinct when their parts differ, and a null part is
             * its own value, distinct from DATA or NOTE.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is WaypointId) return false

                return uuid == other.uuid &&
                        part == other.part
            }

            /**
             * The hash follows the usual 31-multiplier pattern, with a null field counting as 0.
             * It uses the same fields as equals, so equal ids land in the same hash bucket.
             */
            override fun hashCode(): Int {
                var result = uuid.hashCode()
                result = 31 * result + (part?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "WaypointId(uuid=$uuid, part=$part)"
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WaypointDataRequestOp) return false

            // The ids are compared in order. A null capability set and an empty set are not equal
            // and hash differently (0 versus the empty set's hash).
            return ids == other.ids &&
                    capabilities == other.capabilities
        }

        override fun hashCode(): Int {
            var result = ids.hashCode()
            result = 31 * result + (capabilities?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "WaypointDataRequestOp(ids=$ids, capabilities=$capabilities)"
        }
    }

    class Waypoint(
        val uuid: UUID,
        val dataPart: DataPart?,
        val notePart: NotePart?,
    ) {
        class DataPart(
            val versionStamp: VersionStamp?,
            val position: GeoPoint2?,
            val name: String?,
            val creationTime: Date?,
            val altitude: Float?,
            val symbol: UnsignedInt?,
            val coordinateSystem: CoordinateSystem?,
        ) {
            /**
             * Every field starts as null.
             */
            companion object Factory {
                fun create() =
                    DataPart(null, null, null, null, null, null, null)
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is DataPart) return false

                return versionStamp == other.versionStamp &&
                        position == other.position &&
                        name == other.name &&
                        creationTime == other.creationTime &&
                        altitude == other.altitude &&
                        symbol == other.symbol &&
                        coordinateSystem == other.coordinateSystem
            }

            /**
             * Every field used by equals is folded in here, in the same order. A field added to
             * one must be added to the other.
             */
            override fun hashCode(): Int {
                var result = versionStamp?.hashCode() ?: 0
                result = 31 * result + (position?.hashCode() ?: 0)
                result = 31 * result + (name?.hashCode() ?: 0)
                result = 31 * result + (creationTime?.hashCode() ?: 0)
                result = 31 * result + (altitude?.hashCode() ?: 0)
                result = 31 * result + (symbol?.hashCode() ?: 0)
                result = 31 * result + (coordinateSystem?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "DataPart(versionStamp=$versionStamp, position=$position, name=$name, " +
                        "creationTime=$creationTime, altitude=$altitude, symbol=$symbol, " +
                        "coordinateSystem=$coordinateSystem)"
            }
        }

        class NotePart(val versionStamp: VersionStamp?, val text: String?) {
            /**
             * Both the version stamp and the text start as null.
             */
            companion object Factory {
                fun create() = NotePart(null, null)
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is NotePart) return false

                return versionStamp == other.versionStamp &&
                        text == other.text
            }

            override fun hashCode(): Int {
                var result = versionStamp?.hashCode() ?: 0
                result = 31 * result + (text?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "NotePart(versionStamp=$versionStamp, text=$text)"
            }
        }

        companion object WaypointFactory {
            /**
             * A null uuid yields null. Otherwise the waypoint starts with no data and no note
             * part.
             */
            fun create(uuid: UUID?): Waypoint? = uuid?.let { id ->
                Waypoint(id, null, null)
            }
        }

        /**
         * Equality compares the whole data and note parts, so a waypoint with a part present is
         * never equal to one without it.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Waypoint) return false

            return uuid == other.uuid &&
                    dataPart == other.dataPart &&
                    notePart == other.notePart
        }

        override fun hashCode(): Int {
            var result = uuid.hashCode()
            result = 31 * result + (dataPart?.hashCode() ?: 0)
            result = 31 * result + (notePart?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Waypoint(uuid=$uuid, dataPart=$dataPart, notePart=$notePart)"
        }
    }

    class LineDigest(val lines: List<LineDigestEntry>) {
        /**
         * Sealed, so a when over entries needs only the Reference and Delete branches to be
         * exhaustive.
         */
        sealed class LineDigestEntry {
            abstract val uuid: UUID
            abstract val lineType: LineType?

            class Reference(
                override val uuid: UUID,
                override val lineType: LineType?,
                val summaryPartVersionStamp: VersionStamp?,
                val statsPartVersionStamp: VersionStamp?,
                val displayPartVersionStamp: VersionStamp?,
                val sportPartVersionStamp: VersionStamp?,
                val pointPartVersionStamp: VersionStamp?,
            ) : LineDigestEntry() {
                // The type check means a Reference is never equal to a Delete, even with the same
                // uuid and lineType.
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is Reference) return false

                    return uuid == other.uuid &&
                            lineType == other.lineType &&
                            summaryPartVersionStamp == other.summaryPartVersionStamp &&
                            statsPartVersionStamp == other.statsPartVersionStamp &&
                            displayPartVersionStamp == other.displayPartVersionStamp &&
                            sportPartVersionStamp == other.sportPartVersionStamp &&
                            pointPartVersionStamp == other.pointPartVersionStamp
                }

                // This covers the same seven fields as equals. A new version stamp must be added
                // to both.
                override fun hashCode(): Int {
                    var result = uuid.hashCode()
                    result = 31 * result + (lineType?.hashCode() ?: 0)
                    result = 31 * result + (summaryPartVersionStamp?.hashCode() ?: 0)
                    result = 31 * result + (statsPartVersionStamp?.hashCode() ?: 0)
                    result = 31 * result + (displayPartVersionStamp?.hashCode() ?: 0)
                    result = 31 * result + (sportPartVersionStamp?.hashCode() ?: 0)
                    result = 31 * result + (pointPartVersionStamp?.hashCode() ?: 0)
                    return result
                }

                override fun toString(): String {
                    return "Reference(uuid=$uuid, lineType=$lineType, " +
                            "summaryPartVersionStamp=$summaryPartVersionStamp, " +
                            "statsPartVersionStamp=$statsPartVersionStamp, " +
                            "displayPartVersionStamp=$displayPartVersionStamp, " +
                            "sportPartVersionStamp=$sportPartVersionStamp, " +
                            "pointPartVersionStamp=$pointPartVersionStamp)"
                }
            }

            class Delete(override val uuid: UUID, override val lineType: LineType?) :
                LineDigestEntry() {
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is Delete) return false

                    return uuid == other.uuid &&
                            lineType == other.lineType
                }

                override fun hashCode(): Int {
                    var result = uuid.hashCode()
                    result = 31 * result + (lineType?.hashCode() ?: 0)
                    return result
                }

                override fun toString(): String {
                    return "Delete(uuid=$uuid, lineType=$lineType)"
                }
            }
        }

        /**
         * This builds a new digest from the given list alone. The receiver's own lines are neither
         * kept nor changed.
         */
        fun withLines(lines: List<LineDigestEntry>) = LineDigest(lines)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LineDigest) return false

            // List equality depends on order, so two digests with the same entries in a different
            // order are not equal.
            return lines == other.lines
        }

        override fun hashCode(): Int {
            return lines.hashCode()
        }

        override fun toString(): String {
            return "LineDigest(lines=$lines)"
        }
    }

    /**
     * As a data class, equality, hashing and copy cover all nine constructor values, including
     * unitId. The nested types write these by hand instead.
     */
    data class Line constructor(
        val uuid: UUID,
        val lineType: LineType,
        val unitId: UnitId?,
        val summaryPart: SummaryPart?,
        val statPart: StatPart?,
        val displayPart: DisplayPart?,
        val sportPart: SportPart?,
        val pointPart: PointPart?,
        val trackEventPart: TrackingEventPart?,
    ) {
        companion object LineFactory {
            // Builds an empty track line holding only the part that the request asks for.
            fun create(request: LineDataRequestOp, unitId: UnitId?): Line {
                // Each part is built, then kept only when request.part names it, so at most one
                // part is non-null. For a STAT request the result holds a StatPart of sixteen
                // nulls and every other part is null. The line type is always TRACK, whatever the
                // request is about.
                return Line(
                    request.uuid, LineType.TRACK, unitId,
                    SummaryPart(
                        null, null, null
                    ).takeIf { request.part == LinePart.SUMMARY },
                    StatPart(
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                        ).takeIf { request.part == LinePart.STAT },
                    DisplayPart(
                        null, null
                    ).takeIf { request.part == LinePart.DISPLAY },
                    SportPart(
                        null, null, null
                    ).takeIf { request.part == LinePart.SPORT },
                    PointPart.empty().takeIf { request.part == LinePart.POINTS },
                    TrackingEventPart(
                        null, null
                    ).takeIf { request.part == LinePart.TRACKING_EVENT }
                )
            }

            /**
             * A null uuid gives a null line, never an exception. Otherwise the result is a TRACK
             * line with no unit and no parts, which differs from create(), where one part is
             * filled in.
             */
            fun createEmpty(uuid: UUID?): Line? {
                return uuid?.let {
                    Line(it, LineType.TRACK, null, null, null, null, null, null, null)
                }
            }
        }

        /**
         * copy() is shallow, so a copied part shares the same mutable Date instance as the
         * original.
         */
        data class SummaryPart(
                val versionStamp: VersionStamp?,
                val name: String?,
                val creationTime: Date?)

        /**
         * A null offset is a separate state from zero, and UInt rules out negative values. Data
         * class equality compares every list element by element, so two parts differing in any
         * single sample are unequal.
         */
        data class PointPart(
            val versionStamp: VersionStamp?,
            val genericPositions: List<Long>,
            val altitudesMeters: List<Float>,
            val timestamps: List<Int>,
            val heartRatesBpm: List<Byte>,
            val cadencesRpm: List<Byte>,
            val temperaturesCelsius: List<Float>,
            val speedsMps: List<Float>,
            val pointOffset: UInt?,
            val namedPointPositions: List<Long>,
            val namedPointAltitudesMeters: List<Float>,
            val namedPointStrings: List<String>,
            val namedPointOffset: UInt?,
            val namedPointIcons: List<Int>,
            val namedPointFitTypes: List<Int>,
            val namedPointFitMessageIndexes: List<Int>,
            val namedPointDistancesMeters: List<Float>,
            val startFlag: List<Boolean>,
            val waterDepthMeters: List<Float>,
            val waterTemperatureCelsius: List<Float>,
            val namedPointGenericIndices: List<Int>,
            val segmentSports: List<Int>,
            val segmentSubSports: List<Int>,
            val segmentRoutingModes: List<RoutingMode>,
            val coordinateSystem: CoordinateSystem?
            ) {
            companion object {
                /** A point part with no version stamp, offsets or coordinate system and all lists empty. */
                fun empty(): PointPart = PointPart(
                    versionStamp = null,
                    genericPositions = emptyList(),
                    altitudesMeters = emptyList(),
                    timestamps = emptyList(),
                    heartRatesBpm = emptyList(),
                    cadencesRpm = emptyList(),
                    temperaturesCelsius = emptyList(),
                    speedsMps = emptyList(),
                    pointOffset = null,
                    namedPointPositions = emptyList(),
                    namedPointAltitudesMeters = emptyList(),
                    namedPointStrings = emptyList(),
                    namedPointOffset = null,
                    namedPointIcons = emptyList(),
                    namedPointFitTypes = emptyList(),
                    namedPointFitMessageIndexes = emptyList(),
                    namedPointDistancesMeters = emptyList(),
                    startFlag = emptyList(),
                    waterDepthMeters = emptyList(),
                    waterTemperatureCelsius = emptyList(),
                    namedPointGenericIndices = emptyList(),
                    segmentSports = emptyList(),
                    segmentSubSports = emptyList(),
                    segmentRoutingModes = emptyList(),
                    coordinateSystem = null
                )
            }
        }

        /**
         * Every statistic is nullable, so a part can carry any subset; units follow the field-name
         * suffixes (meters, seconds, meters per second, beats per minute).
         */
        data class StatPart(
            val versionStamp: VersionStamp?,
            val distanceMeters: Float?,
            val totalAscentMeters: Float?,
            val totalDescentMeters: Float?,
            val timerTimeSeconds: UnsignedInt?,
            val elapsedTimeSeconds: UnsignedInt?,
            val movingTimeSeconds: UnsignedInt?,
            val stoppedTimeSeconds: UnsignedInt?,
            val movingSpeedMps: Float?,
            val maxSpeedMps: Float?,
            val maxElevationMeters: Float?,
            val minElevationMeters: Float?,
            val calories: UnsignedInt?,
            val avgHeartRateBpm: UnsignedInt?,
            val avgCadenceRpm: UnsignedInt?,
            val avgSpeedMps: Float?,
        )

        data class DisplayPart(
            val versionStamp: VersionStamp?,
            val color: UnsignedInt?,
        )

        data class SportPart(
            val versionStamp: VersionStamp?,
            val sport: UnsignedInt?,
            val subSport: UnsignedInt?,
        )

        data class TrackingEventPart(
            val trackingSummaryItem: TrackingSummaryItem?,
            val trackingPointItem: TrackingPointItem?,
        ) {
            /**
             * Each field is a separate list; nothing here checks that they have equal length, and only
             * trackingIndices may be null.
             */
            data class TrackingSummaryItem(
                val assetTypes: List<AssetType>,
                val trackingIndices: List<TrackingKey>?,
                val assetStates: List<AssetState>,
                val colors: List<UnsignedInt>,
                val assetNames: List<String>,
                val timestamps: List<Date>,
            )

            /**
             * Same list-per-field layout as TrackingSummaryItem, with positions in place of types,
             * colors and names.
             */
            data class TrackingPointItem(
                val trackingIndices: List<TrackingKey>?,
                val assetStates: List<AssetState>,
                val positions: List<GeoPoint2>,
                val timestamps: List<Date>,
            )
    }
    }

  /**
   * Only uuid is required; capabilities is a Set, so a repeated capability is kept once.
   */
  data class LineDataRequestOp(
    val uuid: UUID,
    val part: LinePart?,
    val pointOffset: UnsignedInt?,
    val maxPointCount: UnsignedInt?,
    val capabilities: Set<LineCapability>?,
  )

    // Sync Lists & Data

    public data class SyncFinishedNotification(
        val status: SyncFinishedStatus?
    ) : ExploreLibrarySyncService()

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

    /**
     * This request is to notify our client that we would like to write a [WaypointDigest].
     *
     * @property digest the [WaypointDigest] to be written
     * @property maxRequestCount the maximum amount of requests that the client has the capacity for
     * @property capabilities the waypoint capabilities the client supports.
     */
    data class WaypointDigestWriteRequest(
        val digest: WaypointDigest?,
        val maxRequestCount: UnsignedInt?,
        val capabilities: Set<WaypointCapability>?,
    ) : ExploreLibrarySyncService()

    /**
     * This is the response to a previous [WaypointDigestWriteRequest].
     * It will tell us the read op on what kind of waypoint request we should support.
     *
     * @property status the current status of the request
     * @property waypointReadOp the read requirements
     */
    data class WaypointDigestWriteResponse(
        val status: WriteStatus?,
        val waypointReadOp: WaypointDataRequestOp?,
    ) : ExploreLibrarySyncService()

    /**
     * This is a request from the SPlus to specify which waypoints it would like to be sent
     * from clients.
     *
     * @property minTransactionId the minimum transaction ID
     * @property maxTransactionId the maximum transaction ID
     * @property pageStart the start index of the page
     * @property maxReferenceCount the max reference count to be returned
     * @property capabilities the waypoint capabilities we support
     */
    data class WaypointDigestReadRequest(
        val minTransactionId: UnsignedInt?,
        val maxTransactionId: UnsignedInt?,
        val pageStart: UnsignedInt?,
        val maxReferenceCount: UnsignedInt?,
        val capabilities: Set<WaypointCapability>?,
    ) : ExploreLibrarySyncService()

    /**
     * This is the response digest, which contains a digest of waypoint reference IDs.
     *
     * @property status the current status of the response
     * @property digest the [WaypointDigest] response to send
     * @property nextPageStart the next page index
     */
    data class WaypointDigestReadResponse(
        val status: ReadStatus?,
        val digest: WaypointDigest?,
        val nextPageStart: UnsignedInt?,
    ) : ExploreLibrarySyncService()

    /**
     * This is a notification from the SPlus device that the waypoints can be read.
     *
     * @property dataRequest the [WaypointDataRequest]
     */
    data class WaypointReadRequest(
        val dataRequest: WaypointDataRequestOp?,
    ) : ExploreLibrarySyncService()

    /**
     * This is the response that should contain a list of waypoints being read
     * that the device has requested.
     *
     * @property status the current status of the response
     * @property waypoints list of waypoints that has been read in response
     */
    data class WaypointReadResponse(
        val status: ReadStatus?,
        val waypoints: List<Waypoint>,
    ) : ExploreLibrarySyncService()

    /**
     * This is a write request that allows the client to send the SPlus a list of waypoints
     *
     * @property status the current status of the request
     * @property waypoints the list of [Waypoint] to be sent
     */
    data class WaypointDataReadyRequest(
        val status: ReadStatus?,
        val waypoints: List<Waypoint>,
    ) : ExploreLibrarySyncService()

    /**
     * Response to [WaypointDataReadyRequest] with [nextDataRequest] to read next page
     */
    data class WaypointDataReadyResponse(
        val nextDataRequest: WaypointDataRequestOp?,
    ) : ExploreLibrarySyncService()

    /**
     * This request allows the client to send a digest of the active line.
     *
     * @property digest the [ActiveLineDigest] to be sent
     * @property capabilities the capabilities supported by the client
     */
    data class ActiveLineDigestWriteRequest(
        val digest: ActiveLineDigest?,
        val capabilities: Set<LineCapability>?,
    ) : ExploreLibrarySyncService()

    /**
     * This is a collection read response, specifying the status of the request.
     * @property status the current status of the request
     * @property collection list of collections to be sent in response
     * @property nextPageStart the next page to request from the current request
     */
    data class CollectionReadResponse(
        val status: ReadStatus?,
        val collection: Collection?,
        val nextPageStart: UnsignedInt?,
    ) : ExploreLibrarySyncService()

    /**
     * This is a request acknowledgement where the client has read the data that has been requested by the server.
     * The request will include the data and the next page to request.
     * @property status the current status of the request
     * @property collection list of collections to be sent in response
     * @property nextPageStart the next page number
     */
    data class CollectionDataReadyRequest(
        val status: ReadStatus?,
        val collection: Collection?,
        val nextPageStart: UnsignedInt?,
    ) : ExploreLibrarySyncService()

    /**
     * This is the response to let the client know how to process the next request.
     *
     * @property nextDataRequest the next data read request
     */
    data class CollectionDataReadyResponse(
        val nextDataRequest: CollectionDataRequestOp?,
    ) : ExploreLibrarySyncService()

  /**
   * Every field in these messages is nullable, so an absent field stays distinct from zero, false
   * or an empty set.
   */
  data class ChangeSummaryRequest(
      val startingTransactionId: UInt?,
      val waypointCapabilities: Set<WaypointCapability>?,
      val lineCapabilities: Set<LineCapability>?
  ) : ExploreLibrarySyncService()

  data class ChangeSummaryResponse(
      val endingTransactionId: UInt?,
      val collectionsModified: Boolean?,
      val waypointsModified: Boolean?,
      val linesModified: Boolean?
  ) : ExploreLibrarySyncService()

  data class LineDigestReadRequest(
      val minTransactionId: UInt?,
      val maxTransactionId: UInt?,
      val pageStart: UInt?,
      val maxReferenceCount: UInt?,
      val capabilities: Set<LineCapability>?
  ) : ExploreLibrarySyncService()

  data class LineDigestReadResponse(
      val status: ReadStatus?,
      val digest: LineDigest?,
      val nextPageStart: UInt?
  ) : ExploreLibrarySyncService()

  data class LineDigestWriteRequest(
      val digest: LineDigest?,
      val capabilities: Set<LineCapability>?
  ) : ExploreLibrarySyncService()

  data class LineDigestWriteResponse(val status: WriteStatus?, val lineReadOp: LineDataRequestOp?) :
      ExploreLibrarySyncService()

  /**
   * Same fields as LineDigestWriteResponse, but a separate class, so the two are never equal and
   * can be told apart by type.
   */
  data class ActiveLineDigestWriteResponse(val status: WriteStatus?, val lineReadOp: LineDataRequestOp?) :
      ExploreLibrarySyncService()

  data class LineReadRequest(val dataRequest: LineDataRequestOp?) : ExploreLibrarySyncService()

  data class LineReadResponse(
      val status: ReadStatus?,
      val line: Line?,
      val nextPointOffset: UInt?
  ) : ExploreLibrarySyncService()

  data class LineDataReadyRequest(
      val status: ReadStatus?,
      val line: Line?,
      val nextPointOffset: UInt?
  ) : ExploreLibrarySyncService()

  data class LineDataReadyResponse(val nextDataRequest: LineDataRequestOp?) : ExploreLibrarySyncService()
}
