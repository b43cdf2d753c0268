package telnenia

import ui.details.line.LineDetailsModel
import ui.waypoint.WaypointDetailsModel

/**
 * The item that the add-to-device prompt offers to the connected devices' active collections:
 * a waypoint or a line.
 */
sealed class HandshakeProbeCallback {
    data class ListScrollState(val item: WaypointDetailsModel) : HandshakeProbeCallback()
    data class GridScrollState(val item: LineDetailsModel) : HandshakeProbeCallback()
}
