/*
 * Converts a CoordinateSystem to its nullable integer id and back; any id other than GCJ02's, null
 * included, decodes as WGS84.
 */
package app.mapsnapshot

import com.synenex.map_snapshots_database.CoordinateSystem

object CoordinateSystemMapper {
    @JvmStatic
    fun toId(coordinateSystem: CoordinateSystem): Int? = coordinateSystem.id

    @JvmStatic
    fun fromId(value: Int?): CoordinateSystem {
        val gcj02 = CoordinateSystem.GCJ02
        return when (value) {
            gcj02.id -> gcj02
            else -> CoordinateSystem.WGS84
        }
    }
}
