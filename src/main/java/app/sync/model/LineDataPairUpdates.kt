/*
 * Produces updated copies of a LineDataPair, one function per part of a line. Each function writes
 * a fresh PartHistory into that part's history field on the LineEntity and sets the part's new
 * values. The points and stats updates also rebuild the protobuf LineData with the new part, and
 * the other updates carry the proto over unchanged. Nothing is changed in place, so callers must
 * keep the returned pair. The mappings at the end translate the geo coordinate-system enum into
 * the database and proto enums.
 */
package app.sync.model

import app.library.entity.PartHistory
import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import geomath.GeoCoordinateSystem
import java.util.Date

/*
 * Update functions for the LineDataPair class
 */
fun LineDataPair.withAssetTypes(
    editDate: Date,
    derived: Boolean,
    transactionId: Int,
    lanviMexType: Int?,
    assetType: Int?
): LineDataPair {
    // Only the entity changes here, and lineDataProto is carried over as it was. Null types are
    // stored as null.
    val updatedLineEntity = this.lineEntity.copy(
        lanviMexPartHistory = PartHistory(
            editDate,
            transactionId,
            derived
        ),
        lanviMexType = lanviMexType,
        assetType = assetType
    )
    return this.copy(
        lineEntity = updatedLineEntity
    )
}

fun LineDataPair.withPointsPart(
    editDate: Date,
    derived: Boolean,
    transactionId: Int,
    pointsPart: LibraryLineDataProto.LineData.PointsPart
): LineDataPair {
    // The start coordinate becomes the entity's stored position. When it is null, latitude and
    // longitude become null and the coordinate system falls back to WGS84, so the stored system is
    // never null.
    val firstPoint = pointsPart.startCoordinate
    val partHistory = PartHistory(editDate, transactionId, derived)
    val updateLineEntity = this.lineEntity.copy(
        pointsPartHistory = partHistory,
        latitude = firstPoint?.latitudeDegrees,
        longitude = firstPoint?.longitudeDegrees,
        coordinateSystem = firstPoint?.coordinateSystem?.toDbCoordinateSystem()
            ?: DbCoordinateSystem.WGS84,
        startDate = pointsPart.startDate
    )
    // toBuilder().setPointsPart().build() yields a new LineData with only the points part replaced
    // and every other part kept.
    val updatedLineDataProto = lineDataProto.toBuilder().setPointsPart(pointsPart).build()
    return this.copy(
        lineEntity = updateLineEntity,
        lineDataProto = updatedLineDataProto
    )
}

fun LineDataPair.withStatsPart(
    editDate: Date,
    derived: Boolean,
    transactionId: Int,
    statsPart: LibraryLineDataProto.LineData.StatsPart
): LineDataPair {
    val updatedLineEntity = this.lineEntity.copy(
        statsPartHistory = PartHistory(editDate, transactionId, derived)
    )
    // Same rebuild as for points, but only the stats history changes on the entity.
    val updatedLineDataProto = lineDataProto.toBuilder().setStatsPart(statsPart).build()
    return this.copy(
        lineEntity = updatedLineEntity,
        lineDataProto = updatedLineDataProto
    )
}

fun LineDataPair.withColorIndex(
    editDate: Date,
    derived: Boolean,
    transactionId: Int,
    colorIndex: Int?
): LineDataPair {
    // A null colorIndex is stored as null under the display history.
    val updatedLineEntity = this.lineEntity.copy(
        displayPartHistory = PartHistory(editDate, transactionId, derived),
        colorIndex = colorIndex
    )
    return this.copy(
        lineEntity = updatedLineEntity
    )
}

fun LineDataPair.withSport(
    editDate: Date,
    derived: Boolean,
    transactionId: Int,
    sport: Int?,
    subSport: Int?
): LineDataPair {
    // Null values are stored as 0, so withSport(..., sport = null, subSport = 5) gives sport 0 and
    // subSport 5.
    val updatedLineEntity = this.lineEntity.copy(
        sportPartHistory = PartHistory(editDate, transactionId, derived),
        sport = sport ?: 0,
        subSport = subSport ?: 0
    )
    return this.copy(
        lineEntity = updatedLineEntity
    )
}

fun LineDataPair.withName(
    editDate: Date,
    derived: Boolean,
    transactionId: Int,
    name: String?,
    creationDate: Date
): LineDataPair {
    // creationDate is overwritten together with the name, and both share the summary history.
    val updatedLineEntity = this.lineEntity.copy(
        summaryPartHistory = PartHistory(editDate, transactionId, derived),
        name = name,
        creationDate = creationDate
    )
    return this.copy(
        lineEntity = updatedLineEntity
    )
}

/*
 * Translations from the geo enum to the db and proto enums
 */
fun GeoCoordinateSystem.toDbCoordinateSystem(): DbCoordinateSystem = when (this) {
    // The when has no else, so a new geo constant will not compile until both this mapping and the
    // proto mapping get a branch.
    GeoCoordinateSystem.WGS84 -> DbCoordinateSystem.WGS84
    GeoCoordinateSystem.GCJ02 -> DbCoordinateSystem.GCJ02
}

fun GeoCoordinateSystem.toProtoCoordinateSystem(): LibraryLineDataProto.CoordinateSystem = when (this) {
    GeoCoordinateSystem.WGS84 -> LibraryLineDataProto.CoordinateSystem.WGS84
    GeoCoordinateSystem.GCJ02 -> LibraryLineDataProto.CoordinateSystem.GCJ02
}
