/*
 * Accumulates a line from successive device pieces, tracking point offsets and a navigation item
 * name.
 */
package app.library.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.Line
import device.unit.UnitId

data class SyncLineAppending(
    val line: Line,
    val unitId: UnitId,
    val trackEventPointOffset: UInt,
    val linePointOffset: UInt,
    val navigationItemName: String?,
) {
    fun withLine(
        deviceLine: Line,
        pointOffset: Int,
        deviceNavItemName: String?
    ): SyncLineAppending {
        // Example: a linePointOffset of 10 plus a piece with 5 generic and 3 named points gives
        // 15; a null device name keeps the previous one.
        return copy(
            line = line.mergeDeviceLine(deviceLine, pointOffset),
            linePointOffset = linePointOffset + deviceLine.countPoints(),
            navigationItemName = deviceNavItemName ?: this.navigationItemName,
        )
    }
}
