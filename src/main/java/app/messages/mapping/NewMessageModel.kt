/*
 * Holds a message being composed: its creation time, its text and an optional location.
 */
package app.messages.mapping

import java.util.Date
import ui.messages.entry.MessageLocationInfo

data class NewMessageModel(
    val creationDate: Date,
    val messageContent: String,
    val locationInfo: MessageLocationInfo?
)
