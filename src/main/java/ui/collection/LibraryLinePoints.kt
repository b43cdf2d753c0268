/*
 * Wraps the points part of a protobuf library line in one of four views, chosen by the caller
 * through each variant's Factory.create. Each view supplies positions, altitudes, timestamps and
 * start flags through the shared abstract properties. The variants convert raw positions with the
 * part's own coordinate system and map the 1e25f altitude marker to null. Most derived lists are
 * lazy and only built on first read. The base class then builds sanitized positions and a
 * SegmentedLine from whatever the chosen variant supplies.
 */
package ui.collection

import app.sync.model.toCoordinate
import app.sync.model.toGeoCoordinateSystem
import app.sync.model.toRoutingMode
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData.PointsPart
import com.garmin.fit.CoursePoint
import com.garmin.sync.RoutingMode
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geomath.SegmentedLine
import library.LibraryLineUtils

/**
 * Sealed, so code that switches on the variant with when must list all four concrete classes.
 */
sealed class LibraryLinePoints {

    /**
     * Every list is empty, so sanitizedPositions is empty and segmentedLine is created from three
     * empty lists.
     */
    class EmptyPoints : LibraryLinePoints() {

        override val unsanitizedPositions: List<GeoPoint2dDegrees> = emptyList()
        override val altitudesMeters = emptyList<Float?>()
        override val timestamps = emptyList<UInt>()
        override val startFlags = emptyList<Boolean>()

        /**
         * speeds is not part of the base contract, so each variant declares its own and callers
         * need the concrete type to read it.
         */
        val speeds: List<Float> = emptyList()
    }

    /**
     * Plain track view: positions, altitudes, timestamps, start flags and speeds all come straight
     * from the part's generic lists.
     */
    class Generic(private val part: PointsPart) : LibraryLinePoints() {

        /**
         * Lazy, so the coordinate conversion runs only once something reads the positions, such as
         * sanitizedPositions or segmentedLine.
         */
        override val unsanitizedPositions: List<GeoPoint2dDegrees> by lazy {
            part.positionsList.map {
                it.toCoordinate(part.coordinateSystem.toGeoCoordinateSystem())
            }
        }

        // 1e25f stands for a missing altitude
        override val altitudesMeters = part.altitudesList.map {
            if (it == 1e25f) null else it
        }

        override val timestamps = part.timestampsList.map { it.toUInt() }

        override val startFlags = part.startFlagsList

        val speeds: List<Float> = part.speedsList

        companion object Factory {
            /**
             * Returns null rather than EmptyPoints when the line has no points part, so callers
             * must handle the missing case themselves.
             */
            fun create(data: LineData): Generic? =
                if (data.hasPointsPart()) Generic(data.pointsPart) else null
        }
    }

    /**
     * Merges a generic track with named points. The named lists are padded so that one
     * start-to-end segment exists even when fewer than two named points are stored. Timestamps and
     * start flags are always empty.
     */
    class GenericAndNamed(private val part: PointsPart) : LibraryLinePoints() {

        override val timestamps = emptyList<UInt>()
        override val startFlags = emptyList<Boolean>()

        val speeds = emptyList<Float>()

        val namedPointNameList = part.namedPointStringsList
        val namedPointIconList = part.namedPointIconsList

        /**
         * Gives one icon per named position and uses maxValue where no icon is stored. Below two
         * entries the whole list becomes two maxValue entries, so a lone named point with icon 5
         * yields [maxValue, maxValue].
         */
        val namedPointIcons: List<Int> by lazy {
            part.namedPointPositionsList
                .mapIndexed { index: Int, _ ->
                    namedPointIconList.getOrNull(index) ?: LibraryLineUtils.maxValue
                }.let { iconList ->
                    if (iconList.size < 2) {
                        listOf(
                            LibraryLineUtils.maxValue,
                            LibraryLineUtils.maxValue
                        )
                    } else {
                        iconList
                    }
                }
        }

        /**
         * Follows the same padding rule as namedPointIcons with empty strings; zero named
         * positions yield ["", ""].
         */
        val namedPointNames: List<String> by lazy {
            part.namedPointPositionsList
                .mapIndexed { index: Int, _ ->
                    namedPointNameList.getOrNull(index) ?: ""
                }.let { nameList ->
                    if (nameList.size < 2) {
                        listOf("", "")
                    } else {
                        nameList
                    }
                }
        }

        val genericPositions: List<GeoPoint2dDegrees> by lazy {
            part.positionsList.map {
                it.toCoordinate(part.coordinateSystem.toGeoCoordinateSystem())
            }
        }

        /**
         * Falls back to the first and last generic positions when fewer than two named positions
         * are stored. A single generic point therefore appears twice, while an empty generic list
         * gives an empty result.
         */
        val namedPositions: List<GeoPoint2dDegrees> by lazy {
            part.namedPointPositionsList.map {
                it.toCoordinate(part.coordinateSystem.toGeoCoordinateSystem())
            }.let { list ->
                if(list.size >= 2) {
                    list
                } else {
                    // build from positionsList
                    listOfNotNull(genericPositions.firstOrNull(), genericPositions.lastOrNull()).let { emptyList ->
                        if(emptyList.size >= 2) {
                            emptyList
                        } else {
                            emptyList()
                        }
                    }
                }
            }
        }

        /**
         * Prefers the generic track and uses the padded named positions only when the part holds
         * no generic positions.
         */
        override val unsanitizedPositions: List<GeoPoint2dDegrees> by lazy {
            genericPositions.ifEmpty { namedPositions }
        }

        /**
         * Stored indices are used as they are once there are at least two. Otherwise, with 10
         * generic positions, the result is [0, 9].
         */
        val namedPointsIndices: List<Int> by lazy {
            if (part.namedPointIndicesList.size >= 2) {
                part.namedPointIndicesList
            } else {
                if (namedPositions.size >= 2) {
                    // Without two stored indices, one segment spans the generic line, or the named
                    // one when there is no generic line, from index 0 to its last index.
                    listOf(0, genericPositions.ifEmpty { namedPositions }.lastIndex)
                } else {
                    emptyList()
                }
            }
        }

        /**
         * Generic altitudes win when present. Named altitudes are used when point counts match,
         * and the final branch is reached only with empty generic altitudes, so it yields just the
         * named ones.
         */
        override val altitudesMeters: List<Float?> by lazy {
            when {

                part.altitudesList.isNotEmpty() -> part.altitudesList

                part.namedPointAltitudesList.isNotEmpty()
                        && part.positionsCount == part.namedPointPositionsCount -> part.namedPointAltitudesList

                else -> part.altitudesList + part.namedPointAltitudesList
            }.map {
                if (it == 1e25f) null else it
            }
        }

        /**
         * Passes stored modes to routingModesFor together with courseSegments. Without stored
         * modes, a single Calculated mode covers the one synthesized segment.
         */
        val routingModes: List<RoutingMode> by lazy {
            part.routingModeList.map { it.toRoutingMode() }.let { modes ->
                if(modes.isNotEmpty()) {
                    LibraryLineUtils.routingModesFor(modes, courseSegments)
                } else {
                    if (namedPositions.size >= 2) {
                        listOf(RoutingMode.Calculated)
                    } else {
                        emptyList()
                    }
                }
            }
        }

        /**
         * Fewer than two stored fit types, even one, are replaced by two GENERIC course point
         * values when named positions exist.
         */
        val namedPointsFitTypes: List<Int> by lazy {
            part.namedPointFitTypesList.let { fitTypes ->
                if (fitTypes.size >= 2) {
                    fitTypes
                } else {
                    if (namedPositions.size >= 2) {
                        listOf(
                            CoursePoint.GENERIC.value.toInt(),
                            CoursePoint.GENERIC.value.toInt()
                        )
                    } else {
                        emptyList()
                    }
                }
            }
        }

        /**
         * Each consecutive pair of indices gives one segment, so [0, 4, 9] gives two. Segments are
         * cut from generic positions, else named ones. With both lists empty the result is empty.
         */
        val courseSegments: List<List<GeoPoint2dDegrees>> by lazy {
            namedPointsIndices.zipWithNext { start, end ->
                when {
                    genericPositions.isNotEmpty() -> LibraryLineUtils.segmentRangeFor(
                        genericPositions,
                        start,
                        end
                    )

                    namedPositions.isNotEmpty() -> LibraryLineUtils.segmentRangeFor(
                        namedPositions,
                        start,
                        end
                    )

                    else -> null
                }
            }.filterNotNull()
        }

        /**
         * Pairs indices as courseSegments does but reads the part's raw altitude lists, not
         * altitudesMeters.
         */
        val courseElevation: List<List<Float?>> by lazy {
            namedPointsIndices.zipWithNext { start, end ->
                when {
                    part.altitudesList.isNotEmpty() -> LibraryLineUtils.floatRangeFor(
                        part.altitudesList,
                        start,
                        end
                    )

                    part.namedPointAltitudesList.isNotEmpty() -> LibraryLineUtils.floatRangeFor(
                        part.namedPointAltitudesList,
                        start,
                        end
                    )

                    else -> null
                }
            }.filterNotNull()
        }

        companion object Factory {
            fun create(data: LineData): GenericAndNamed? =
                if (data.hasPointsPart()) GenericAndNamed(data.pointsPart) else null
        }
    }

    /**
     * Keeps generic and named points apart and pads nothing, unlike GenericAndNamed. Altitudes
     * come only from the named points.
     */
    class Named(private val part: PointsPart) : LibraryLinePoints() {

        override val altitudesMeters = part.namedPointAltitudesList.map {
            if (it == 1e25f) null else it
        }
        override val startFlags = part.startFlagsList
        override val timestamps = emptyList<UInt>()

        val speeds = part.speedsList

        val namedPointNameList = part.namedPointStringsList
        val namedPointIconList = part.namedPointIconsList

        val genericPositions: List<GeoPoint2dDegrees> by lazy {
            part.positionsList.map {
                it.toCoordinate(part.coordinateSystem.toGeoCoordinateSystem())
            }
        }

        val namedPositions: List<GeoPoint2dDegrees> by lazy {
            part.namedPointPositionsList.map {
                it.toCoordinate(part.coordinateSystem.toGeoCoordinateSystem())
            }
        }

        val namedPointIcons: List<Int> by lazy {
            part.namedPointPositionsList
                .mapIndexed { index: Int, _ ->
                    namedPointIconList.getOrNull(index) ?: LibraryLineUtils.maxValue
                }
        }

        val namedPointNames: List<String> by lazy {
            part.namedPointPositionsList
                .mapIndexed { index: Int, _ ->
                    namedPointNameList.getOrNull(index) ?: ""
                }
        }

        val namedPointsFitTypes: List<Int> by lazy {
            part.namedPointFitTypesList
        }

        /**
         * distinct drops any point equal to an earlier one and keeps the first, so the result can
         * be shorter than the two lists together.
         */
        override val unsanitizedPositions: List<GeoPoint2dDegrees> by lazy {
            (genericPositions + namedPositions).distinct()
        }

        companion object Factory {
            /**
             * Has no declared type, so the inferred return type is Named?.
             */
            fun create(data: LineData) =
                if (data.hasPointsPart()) Named(data.pointsPart) else null
        }
    }

    /**
     * Track view that also carries a per-point asset state list.
     */
    class AssetState(private val part: PointsPart) : LibraryLinePoints() {

        override val unsanitizedPositions: List<GeoPoint2dDegrees> by lazy {
            part.positionsList.map {
                it.toCoordinate(part.coordinateSystem.toGeoCoordinateSystem())
            }
        }

        val assetStates = part.assetStatesList

        override val altitudesMeters = part.altitudesList.map {
            if (it == 1e25f) null else it
        }
        override val startFlags = part.startFlagsList
        override val timestamps = part.timestampsList.map { it.toUInt() }

        val speeds = part.speedsList

        companion object Factory {
            /**
             * Also requires at least one asset state, so a points part without asset states gives
             * null here.
             */
            fun create(data: LineData): AssetState? =
                if (data.hasPointsPart() && data.pointsPart.assetStatesCount != 0) {
                    AssetState(data.pointsPart)
                } else {
                    null
                }
        }
    }

    /**
     * Filtering out invalid points can shift indexes, so entries here may no longer line up with
     * altitudesMeters or timestamps.
     */
    val sanitizedPositions: List<GeoPoint2dDegrees> by lazy { unsanitizedPositions.filter { GeoUtils.isValid(it) } }
    /**
     * Built from the unsanitized positions, which keeps them index-aligned with startFlags and
     * timestamps.
     */
    val segmentedLine: SegmentedLine by lazy { SegmentedLine.create(unsanitizedPositions, startFlags, timestamps) }


    /**
     * Each variant fills these four lists, and the lazy properties above read them.
     */
    abstract val unsanitizedPositions: List<GeoPoint2dDegrees>
    abstract val altitudesMeters: List<Float?>
    abstract val timestamps: List<UInt>
    abstract val startFlags: List<Boolean>
}
