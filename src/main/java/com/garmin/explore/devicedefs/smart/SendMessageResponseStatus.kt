package com.garmin.explore.devicedefs.smart

enum class SendMessageResponseStatus {
    Ok,

    GenericError,
    BadMessageUuid,
    DuplicateMessageUuid,
    MessageTypeUnavailable,
    BadMessageType,
    MultipleMessageTypes,
    MessageIsTooLarge,
    NoRecipient,
    NoText,
    InvalidAddress,
    /**
     * The name keeps this spelling; renaming it changes its name() and valueOf() string.
     */
    InvalidSpeicalAddress,
    InvalidUnresolvedAddress,
    InvalidPresetId,
    NotActivated,
    WrongMessageRequest,

    /**
     * - Reference points are location-based messages. The device cannot send reference point messages if it does not have a location
     */
    RefPointRequiresLocation,
    InvalidGroupType,
    UnsupportedGroupAddresses,
    GroupTooSmall,
    GroupTooLarge,
    InvalidExclusiveAddress,
    ExclusiveAddressViolation,
}
