/*
 * Converts active lines and library line protobuf data into map line models and gives each line
 * UUID a numeric map line id from the registry. Active lines get an id and a style chosen by line
 * type. Library lines are decoded into a segmented line made of coordinates, start flags and
 * timestamps.
 */
package app.map2

import app.map.LineIdRegistry
import app.map.LineWithId
import app.map.MapLineInfo
import app.sync.model.toCoordinate
import app.sync.model.toGeoCoordinateSystem
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import geo3.GeoPoint2dDegrees
import geomath.SegmentedLine

class LineModelMapper(
    private val lineIdGenerator: LineIdRegistry,
    private val mapLineStyleManager: LineStyleFactory
) {
    fun toLineModel(item: ActiveLine): MapLineInfo {
        // An existing id is reused; getOrAssignLineId is called only when findLineId returns null.
        val lineId: Int = lineIdGenerator.findLineId(item.uuid) ?: lineIdGenerator.getOrAssignLineId(item.uuid)
        return MapLineInfo(
            lineId = lineId,
            style = mapLineStyleManager.createStyleForType(item.type)
        )
    }

    fun toLibraryLine(lineData: LibraryLineDataProto.LineData, lineUUID: java.util.UUID): LineWithId {
        // Plain positions are used when that list is not empty; otherwise the named point
        // positions are used. Each Long is converted with toCoordinate in the part's coordinate
        // system.
        val points: List<GeoPoint2dDegrees> =
            (lineData.pointsPart.positionsList.takeIf(List<Long>::isNotEmpty)
                ?: lineData.pointsPart.namedPointPositionsList)
                .map { point: Long ->
                    point.toCoordinate(lineData.pointsPart.coordinateSystem.toGeoCoordinateSystem())
                }

        // Start flags are passed as they are, and timestamps are converted to UInt for
        // SegmentedLine.create.
        val line: SegmentedLine = SegmentedLine.create(
            positions = points,
            starts = lineData.pointsPart.startFlagsList,
            timestamps = lineData.pointsPart.timestampsList.map { it.toUInt() }
        )

        return LineWithId(
            segmentedLine = line,
            lineId = lineIdGenerator.findLineId(lineUUID) ?: lineIdGenerator.getOrAssignLineId(lineUUID)
        )
    }
}
