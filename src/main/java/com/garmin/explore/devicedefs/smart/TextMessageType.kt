package com.garmin.explore.devicedefs.smart

// Describes the type of message.
enum class TextMessageType {
    /**
     * Every entry here is also a MessagingCapability name.
     */
    CASUAL,

    EMERGENCY,

    CASUAL_MAPSHARE_SUFFIX,

    CASUAL_REFERENCE_POINT,
}
