package mapview

import java.util.UUID

/** Opens the details of a waypoint by its uuid. */
interface WaypointDetailsHost {
    fun openWaypointDetails(waypointUuid: UUID)
}
