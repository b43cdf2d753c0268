/*
 * Describes one device line of a given LineType, with its per-part histories, point and sport
 * values and optional display fields.
 */
package app.library.sync

import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.explore.library.datastore.LineType
import app.library.entity.PartHistory
import device.unit.UnitId
import java.util.Date
import java.util.UUID

/**
 * Only uuid, unitId and lineType must be given. coordinateSystem defaults to WGS84, the counts and
 * sports to 0, and creationDate to the construction time. Each part history defaults to a new
 * PartHistory, and the other fields default to null.
 */
data class DeviceLine(
    val uuid: UUID,
    val coordinateSystem: DbCoordinateSystem = DbCoordinateSystem.WGS84,
    val unitId: UnitId?,
    val lineType: LineType,
    val sport: Int = 0,
    val subSport: Int = 0,
    val pointCount: Int = 0,
    val creationDate: Date = Date(),
    val summaryPartHistory: PartHistory = PartHistory(),
    val displayPartHistory: PartHistory = PartHistory(),
    val pointsPartHistory: PartHistory = PartHistory(),
    val sportPartHistory: PartHistory = PartHistory(),
    val statsPartHistory: PartHistory = PartHistory(),
    val name: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val colorIndex: Int? = null,
    val startDate: Date? = null,
    val editDate: Date? = null,
)
