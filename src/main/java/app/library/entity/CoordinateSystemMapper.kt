/*
 * Maps database coordinate-system ids to enum values and back.
 */
package app.library.entity

import com.garmin.explore.library.datastore.DbCoordinateSystem

internal object CoordinateSystemMapper {

    @JvmStatic
    fun fromId(value: Int?): DbCoordinateSystem = when (value) {
        // Null and unknown ids fall back to WGS84, so only the GCJ02 id maps to GCJ02.
        DbCoordinateSystem.GCJ02.id -> DbCoordinateSystem.GCJ02
        else -> DbCoordinateSystem.WGS84
    }

    @JvmStatic
    fun toId(coordinateSystem: DbCoordinateSystem): Int? = coordinateSystem.id
}
