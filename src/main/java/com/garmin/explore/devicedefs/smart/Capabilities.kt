/*
 * Holds the capability sets and message size limits that describe a device. Every field is
 * nullable and defaults to null, so a missing value stays distinct from an empty set or a zero
 * size.
 */
package com.garmin.explore.devicedefs.smart

data class Capabilities(
    val inReachCapabilities: Set<InReachCapability>? = null,
    val messagingCapabilities: Set<MessagingCapability>? = null,
    val addressCapabilities: Set<AddressCapability>? = null,
    val specialAddressCapabilities: Set<SpecialAddress>? = null,
    val maxCasualMessageSize: UInt? = null,
    val maxEmergencyMessageSize: UInt? = null,
    val maxBinaryMessageSize: UInt? = null,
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
