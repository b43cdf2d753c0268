package app.messaging

import com.garmin.explore.devicedefs.smart.ActivationStatus
import com.garmin.explore.devicedefs.smart.EmergencySessionStatus
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import java.util.Date
import java.util.UUID

/**
 * Represents the current state of the messaging api for the given device.
 *
 * @param[status] The current status of the device. A null value indicates that
 * the device has not sent a status update.
 * @param[isCheckingMailbox] Indicates if the mailbox is currently being checked
 * @param[emergencySessionUuid] The related UUID to the current emergency session, if
 * applicable
 * @param[emergencySessionStatus] The status of the emergency session. A null value indicates
 * that the device has not sent a session status update.
 * @param[lastMailboxCheckTimestamp] The timestamp of the last mailbox check.
 * A null value indicates that the device has not reported mailbox update.
 * @param[activationStatus] The activation status of the device. A null indicates
 * that the device has not sent an activation status update.
 */
data class MessagesStatusModel(
    val status: MessageServiceModel.MessagingStatusResponse.Status?,
    val isCheckingMailbox: Boolean,

    val emergencySessionUuid: UUID?,
    val emergencySessionStatus: EmergencySessionStatus?,

    // the last time mailbox sent us a mailbox update
    val lastMailboxCheckTimestamp: Date?,

    val activationStatus: ActivationStatus?
)
