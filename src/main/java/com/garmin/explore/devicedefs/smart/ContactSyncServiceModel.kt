/*
 * Defines the sealed set of contact-sync messages, each also a DeviceResponse, so a when over
 * ContactSyncServiceModel can cover every subtype exhaustively. A SyncRequest pairs
 * ContactSyncModel.SyncRequestInfo with component info that carries either a contact ending
 * transaction id or a preset or quick text timestamp. The response types report fixed status
 * enums.
 */
package com.garmin.explore.devicedefs.smart

import app.inreach.model.DeviceResponse
import java.util.Date
import java.util.UUID

sealed class ContactSyncServiceModel : DeviceResponse {

    data class SyncResponse(
        val status: Status
    ) : ContactSyncServiceModel() {
        enum class Status {
            OK,
            UP_TO_DATE,
            GENERIC_ERROR,
            BUSY,
            UNSUPPORTED_PROTOCOL_VERSION,
            UNSUPPORTED_DATA_TYPE,
            MISSING_INFO,
            ;
        }
    }

    /**
     * Because wantUpdates defaults to true, constructing with no arguments asks for updates.
     */
    data class ContactUpdateSubscribeRequest(
        val wantUpdates: Boolean = true,
    ) : ContactSyncServiceModel()

    data class ContactUpdateSubscribeResponse(
        val status: Status
    ) : ContactSyncServiceModel() {
        enum class Status {
            OK,
            GENERIC_ERROR,
            ;
        }
    }

    data class ContactUpdateNotification(
        val contactUuid: UUID?,
        val wasDeleted: Boolean?
    ) : ContactSyncServiceModel()

    data class SyncRequest(
        val requestInfo: ContactSyncModel.SyncRequestInfo?,
        val componentInfo: ComponentInfo?,
    ) : ContactSyncServiceModel() {
        sealed class ComponentInfo {
            data class ContactComponentInfo(
                val endingTransactionId: UInt?
            ) : ComponentInfo() {
                /**
                 * Overrides the generated data class toString to print the short label Contact
                 * rather than the full class name.
                 */
                override fun toString(): String = "Contact(endingTransactionId=$endingTransactionId)"
            }

            data class PresetOrQuickTextInfo(
                val timestamp: Date?
            ) : ComponentInfo() {
                override fun toString(): String = "PresetOrQuickText(timestamp=$timestamp)"
            }
        }
    }
}
