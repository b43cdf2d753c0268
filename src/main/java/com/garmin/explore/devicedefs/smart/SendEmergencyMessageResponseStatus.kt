package com.garmin.explore.devicedefs.smart

// Describes the status of the emergency message sending.
enum class SendEmergencyMessageResponseStatus {
    // The emergency is activated.
    Ok,

    //The emergency will not be activated.
    GenericError,

    // The emergency will not be activated.
    NotAvailable,

    // The emergency is currently in progress.
    AlreadyInEmergency,

    // The message Uuid is invalid.
    BadMessageUuid,

    // The message Uuid is already in use.
    DuplicateMessageUuid,

    // The message is too large.
    MessageIsTooLarge,

    // The emergency is currently not active.
    EmergencyNotStarted,

    // There is no text in this emergency message.
    NoText,

    // The request is ambiguous because it's missing one of the two possible required fields. (at least one message set)
    AmbiguousRequest,

    // The message type is unavailable.
    MesgTypeUnavailable,

    // The MesgType is invalid.
    BadMesgType,

    // The message request is wrong. (trying to set both message sections)
    WrongMessageRequest,
}
