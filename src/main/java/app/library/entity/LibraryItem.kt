/*
 * Models library list entries as a sealed hierarchy with exactly two variants, waypoints and
 * lines, sharing id, optional name and position, coordinate system and collection names.
 */
package app.library.entity

import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.explore.library.datastore.LineType
import java.util.Date
import java.util.UUID

/**
 * Because it is sealed, a when over LibraryItem that covers Waypoint and Line needs no else
 * branch.
 */
sealed class LibraryItem {
    abstract val collectionsNames: List<String>
    abstract val uuid: UUID
    abstract val name: String?
    abstract val latitude: Double?
    abstract val longitude: Double?
    abstract val coordinateSystem: DbCoordinateSystem

    /**
     * Adds a creation date and a raw symbol number to the shared fields.
     */
    data class Waypoint(
        override val uuid: UUID,
        override val name: String?,
        val creationDate: Date,
        override val latitude: Double?,
        override val longitude: Double?,
        override val coordinateSystem: DbCoordinateSystem,
        override val collectionsNames: List<String>,
        val rawSymbol: Int
    ) : LibraryItem()

    /**
     * Adds a creation date, a line type and an optional color index.
     */
    data class Line(
        override val uuid: UUID,
        override val name: String?,
        val creationDate: Date,
        override val latitude: Double?,
        override val longitude: Double?,
        override val coordinateSystem: DbCoordinateSystem,
        override val collectionsNames: List<String>,
        val colorIndex: Int?,
        val lineType: LineType
    ) : LibraryItem()
}
