/*
 * Immutable state shared by the messages screens. Every field has a default, so a fresh instance
 * means no device, an unknown size limit and recipients not valid.
 */
package app.messages.mapping

import app.presets.QuickTextsUiModel
import device.unit.UnitId

data class MessagesSharedModel(
    val currentDeviceUnitId: UnitId? = null,
    val maxMessageSize: Int? = null,
    val recipientsValid: Boolean = false,
    val isEmergencyThread: Boolean = false,
    val quickText: QuickTextsUiModel = QuickTextsUiModel(),
    val isGuestDevice: Boolean = false
)
