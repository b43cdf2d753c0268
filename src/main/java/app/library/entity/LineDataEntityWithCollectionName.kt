/*
 * Holds a flat record of one line: its position, coordinate system, line type and colour, together
 * with the name and UUID of the collection containing it.
 */
package app.library.entity

import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.explore.library.datastore.LineType
import java.util.Date
import java.util.UUID

data class LineDataEntityWithCollectionName(
    val uuid: UUID,
    val name: String?,
    val creationDate: Date,
    val latitude: Double?,
    val longitude: Double?,
    val coordinateSystem: DbCoordinateSystem,
    val collectionName: String?,
    val collectionUuid: UUID,
    val lineType: LineType,
    val colorIndex: Int?,
)
