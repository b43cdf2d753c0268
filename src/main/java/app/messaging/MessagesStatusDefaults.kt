package app.messaging

import com.garmin.explore.devicedefs.smart.EmergencySessionStatus

/**
 * The default status when a unit hasn't reported a status yet.
 */
val DEFAULT_STATUS = MessagesStatusModel(
    status = null,
    isCheckingMailbox = false,
    emergencySessionUuid = null,
    emergencySessionStatus = EmergencySessionStatus.NotAvailable,
    lastMailboxCheckTimestamp = null,
    activationStatus = null
)
