/*
 * Describes a named, dated item with an optional position in a given coordinate system.
 */
package app.library.entity

import com.garmin.explore.library.datastore.DbCoordinateSystem
import java.util.Date
import java.util.UUID

interface GeoItem {
    val uuid: UUID
    val name: String?
    val creationDate: Date
    val latitude: Double?
    val longitude: Double?
    val coordinateSystem: DbCoordinateSystem
}
