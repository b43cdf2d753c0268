/*
 * Pairs an emergency session status with its optional session UUID.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.EmergencySessionStatus
import java.util.UUID

data class EmergencyMessagingSession(
    val status: EmergencySessionStatus,
    val sessionUuid: UUID?
)
