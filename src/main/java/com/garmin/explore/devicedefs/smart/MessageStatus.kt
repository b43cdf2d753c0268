package com.garmin.explore.devicedefs.smart

// Describes the status of a message.
enum class MessageStatus {
    // Msg state unread
    UNREAD,

    // Msg state not sent
    NOT_SENT,

    // Msg was composed but later canceled
    CANCELED,
}
