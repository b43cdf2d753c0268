package com.garmin.explore.devicedefs.smart

import au.k_2

/**
 * Every field defaults to null, so null stays distinct from an empty set and callers must handle
 * both.
 */
data class Capabilities(
    val inReachCapabilities: Set<InReachCapability>? = null,
    val messagingCapabilities: Set<MessagingCapability>? = null,
    val addressCapabilities: Set<AddressCapability>? = null,
    val specialAddressCapabilities: Set<SpecialAddress>? = null,
    val maxCasualMessageSize: k_2? = null,
    val maxEmergencyMessageSize: k_2? = null,
    val maxBinaryMessageSize: k_2? = null,
) {
    enum class AddressCapability {
        SMS,
        EMAIL,
        INREACH,
        IMEI,
        ;
    }

    enum class InReachCapability {
        TRACKING,
        CONTACT_SYNC,
        WEATHER,
        CONFIGURATION,
        ;
    }
}
