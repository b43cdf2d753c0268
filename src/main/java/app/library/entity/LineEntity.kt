/*
 * Each line is described by overridden GeoItemBase fields for identity, position and naming, plus
 * its own type, colour, unit and activity and asset-tracking values. Each data part (summary,
 * display, points, sport, stats, asset tracking) keeps its own PartHistory, so the parts are
 * tracked independently.
 */
package app.library.entity

import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.explore.library.datastore.LineType
import device.unit.UnitId
import java.util.Date
import java.util.UUID

/**
 * Metadata of a line together with the part histories of its data.
 */
data class LineEntity(
    override val uuid: UUID,
    override val creationDate: Date,
    val summaryPartHistory: PartHistory,
    val displayPartHistory: PartHistory,
    override val latitude: Double?,
    override val longitude: Double?,
    override val coordinateSystem: DbCoordinateSystem,
    override val name: String?,
    val pointsPartHistory: PartHistory,
    val colorIndex: Int?,
    val lineType: LineType,
    val unitId: UnitId,

    /* activity data */
    val sportPartHistory: PartHistory,
    val sport: Int,
    val subSport: Int,
    val statsPartHistory: PartHistory,
    val startDate: Date?,

    /* Asset Tracking data */
    val lanviMexType: Int?,
    val assetType: Int?,
    val lanviMexPartHistory: PartHistory,
) : GeoItemBase() {

    /**
     * Builds a blank line of the given type: the creation date is now, every PartHistory is new,
     * all nullable fields are null, sport, subSport and the unit id are zero, and coordinates are
     * WGS84.
     */
    constructor(uuid: UUID, lineType: LineType) : this(
        uuid = uuid,
        creationDate = Date(),
        summaryPartHistory = PartHistory(),
        displayPartHistory = PartHistory(),
        latitude = null,
        longitude = null,
        coordinateSystem = DbCoordinateSystem.WGS84,
        name = null,
        pointsPartHistory = PartHistory(),
        colorIndex = null,
        lineType = lineType,
        unitId = UnitId(0u),
        sportPartHistory = PartHistory(),
        sport = 0,
        subSport = 0,
        statsPartHistory = PartHistory(),
        startDate = null,
        lanviMexType = null,
        assetType = null,
        lanviMexPartHistory = PartHistory(),
    )
    /**
     * The empty companion object lets companion extension functions be declared on LineEntity.
     */
    companion object
}
