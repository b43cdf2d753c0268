package activeline.storage

import device.unit.UnitId
import java.util.Date
import java.util.UUID

/**
 * A single recorded GPS tracking point of an active line, linked to it via [lineUuid].
 */
data class RealtimeTrackingPointEntity(

    val pointUuid: UUID,

    val lineUuid: UUID,

    val deviceUnitId: UnitId,

    val positionLat: Double,

    val positionLon: Double,

    val timestamp: Date,

    val altitude: Double?,

    val course: Double?,

    val speed: Double?,

    val verticalAccuracy: Double?,

    val horizontalAccuracy: Double?,

    val gpsFixType: Int?

)
