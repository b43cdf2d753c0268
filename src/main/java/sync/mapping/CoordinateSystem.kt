/*
 * Maps each SyncCoordinateSystem to its integer code: WGS84 0, GCJ02 1.
 */
package sync.mapping

import com.garmin.sync.SyncCoordinateSystem

fun toCoordinateCode(it: SyncCoordinateSystem): Int {
    return when(it) {
        SyncCoordinateSystem.WGS84 -> 0
        SyncCoordinateSystem.GCJ02 -> 1
    }
}
