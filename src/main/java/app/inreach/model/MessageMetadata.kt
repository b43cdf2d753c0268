/*
 * Describes a message without its body: UUID, received flag, status set, whether it has a
 * location, modified time and a text- or binary-specific type; every field defaults to null.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.BinaryMessageType
import com.garmin.explore.devicedefs.smart.MessageStatus
import com.garmin.explore.devicedefs.smart.TextMessageType
import java.util.Date
import java.util.UUID

data class MessageMetadata(
    val uuid: UUID? = null,
    val received: Boolean? = null,
    val status: Set<MessageStatus>? = null,
    val hasLocation: Boolean? = null,
    val modifiedTime: Date? = null,
    val typeSpecific: TypeSpecific? = null,
) {
  /**
   * The subtype says whether the message is text or binary and carries only the matching type
   * enum.
   */
  sealed class TypeSpecific {
    data class Text(
        val textMessageType: TextMessageType? = null,
    ) : TypeSpecific()

    data class Binary(
        val binaryMessageType: BinaryMessageType? = null,
    ) : TypeSpecific()
  }
}
