package com.garmin.device.pairing.setup;

/**
 * The steps of a device's setup as reported to the setup listener, in the order setup goes through
 * them: connecting, authenticating, reading the device's description, registering the device,
 * checking for a firmware update, resetting, syncing, and completion, each with its outcome.
 * INVALID marks no step.
 */
public enum DeviceSetupProgressEvent {
    INVALID,
    CONNECTING,
    CONNECTING_SUCCESS,
    CONNECTING_FAILURE,
    CONNECTING_FAILURE_BAD_BLUETOOTH_STATE,
    CONNECTING_TIMEOUT,
    AUTHENTICATING,
    AUTHENTICATED,
    RETRIEVING_GARMIN_DEVICE_XML,
    RETRIEVING_GARMIN_DEVICE_XML_SUCCESS,
    RETRIEVING_GARMIN_DEVICE_XML_FAILURE,
    CHECKING_DEVICE_REGISTRATION_STATUS_SUCCESS,
    CHECKING_DEVICE_REGISTRATION_STATUS_FAILURE,
    REGISTERING_DEVICE,
    REGISTERING_DEVICE_SUCCESS,
    REGISTERING_DEVICE_FAILURE,
    CHECKING_FOR_FIRMWARE_UPDATE_SUCCESS,
    CHECKING_FOR_FIRMWARE_UPDATE_FAILURE,
    SENDING_DEVICE_RESET_COMMAND,
    SENDING_DEVICE_RESET_COMMAND_SUCCESS,
    SENDING_DEVICE_RESET_COMMAND_FAILURE,
    SYNC_FINISHED,
    SYNC_FAILED,
    COMPLETE
}
