/*
 * Holds one message record keyed by its UUID; every other field may be null.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.MessageStatus
import java.util.UUID

data class Message2(
    val uuid: UUID,
    val received: Boolean?,
    val status: Set<MessageStatus>?,
    val messageData: MessageContent?,
    val presetId: Int?
) {
    /**
     * Prints the label Message rather than Message2, with each field listed.
     */
    override fun toString(): String {
        return "Message(uuid=$uuid, received=$received, status=$status, messageData=$messageData, presetId=$presetId)"
    }
}
