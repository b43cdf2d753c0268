/*
 * Groups the value types that describe contact, preset message and quick text sync: status codes,
 * preset message contents, and the parameters of a sync request.
 */
package com.garmin.explore.devicedefs.smart

import java.util.UUID

class ContactSyncModel {

    enum class DataTypeStatusExtStatus {
        UNSUPPORTED_PROTOCOL_VERSION,
        UNSUPPORTED_DATA_TYPE,
        MISSING_INFO,
        UP_TO_DATE,
        ;
    }

    data class PresetMessage(
        val code: UInt?,
        val addresses: List<String>,
        val specialAddresses: List<SpecialAddress>,
        val text: String?,
    ) {
        /**
         * This nested enum is separate from the package-level SpecialAddress used by Capabilities,
         * and it is the type that specialAddresses holds.
         */
        enum class SpecialAddress {
            MAPSHARE, FACEBOOK, TWITTER;
        }
    }

    /**
     * Every field is nullable, so a partly filled request can still be represented.
     */
    data class SyncRequestInfo(
        val protocolVersion: UInt?,
        val appUuid: UUID?,
        val syncType: SyncType?,
        val dataType: SyncDataType?,
    ) {
        enum class SyncDataType {
            CONTACT,
            PRESET_MESSAGE,
            QUICK_TEXT,
            ;
        }

        enum class SyncType {
            FULL,
            INCREMENTAL,
            ;
        }
    }
}
