package com.garmin.explore.devicedefs.smart

import app.inreach.model.DeviceResponse
import app.inreach.model.GeoPoint2
import device.unit.UnitId
import java.util.Date
import java.util.UUID
import numeric.UnsignedInt

abstract class ExploreLibrarySyncService : DeviceResponse {
    /**
     * LineFactory.create compares the request against these names to choose which part to build.
     * TRACKING_EVENT here is separate from LineType.TRACKING_EVENT.
     */
    enum class LinePart {
        SUMMARY, POINTS, STAT, DISPLAY, SPORT, TRACKING_EVENT
    }

    enum class LineType {
        TRACK, ROUTE, ACTIVITY, CURRENT_RECORDING, TRACBACK, GOTO_COURSE, GOTO_BEARING, ON_ROAD_ROUTE, TRACKING_EVENT, COURSE
    }

    enum class WaypointCapability {
        NOTE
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

    enum class WaypointPart {
        DATA, NOTE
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
        val trackEventPart: TrackEventPart?,
    ) {
        companion object LineFactory {
            // Builds an empty track line holding only the part that the request asks for.
            fun create(request: LineDataRequestOp, unitId: UnitId?): Line {
                // Each part is built, then kept only when request.part names it, so at most one
                // part is non-null. For a STAT request the result holds a StatPart of seventeen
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
                            null
                        ).takeIf { request.part == LinePart.STAT },
                    DisplayPart(
                        null, null, null
                    ).takeIf { request.part == LinePart.DISPLAY },
                    SportPart(
                        null, null, null, null
                    ).takeIf { request.part == LinePart.SPORT },
                    PointPart.createEmpty().takeIf { request.part == LinePart.POINTS },
                    TrackEventPart(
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
    }
}
