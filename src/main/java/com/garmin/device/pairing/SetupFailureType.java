/*
 * Lists the reasons device setup can fail; PairingException carries one of them, and its
 * isRetryable method treats a few as retryable.
 */
package com.garmin.device.pairing;

public enum SetupFailureType {
    JSON_PARSING_EXCEPTION,
    NO_INTERNET_CONNECTION,
    NULL_OR_EMPTY_DEVICE_XML_BYTES,
    OTHER_FATAL,
    INVALID_UNIT_ID,
    DEVICE_INFO_OBJ_NULL,

    HTTP_CONFLICT_409,
    HTTP_INTERNAL_ERROR_500,
    SYNC_FAILURE,
    DISCONNECTION,
    ABORTED,
    XML_DOWNLOAD_FAILURE,
    CONNECTION_TIMED_OUT,
    BAD_BLUETOOTH,
    NETWORK,
    RESET_FAILURE,
    CONNECTION_FAILURE,
    PASSKEY_TIMEOUT,
    DISCOVERY_FAILURE;

    /**
     * Builds a new array on each call holding all 19 constants in declaration order, so a caller
     * can change its copy without affecting other callers.
     */
    public static SetupFailureType[] allValues() {
        return new SetupFailureType[]{
                JSON_PARSING_EXCEPTION,
                NO_INTERNET_CONNECTION,
                NULL_OR_EMPTY_DEVICE_XML_BYTES,
                OTHER_FATAL,
                INVALID_UNIT_ID,
                DEVICE_INFO_OBJ_NULL,
                HTTP_CONFLICT_409,
                HTTP_INTERNAL_ERROR_500,
                SYNC_FAILURE,
                DISCONNECTION,
                ABORTED,
                XML_DOWNLOAD_FAILURE,
                CONNECTION_TIMED_OUT,
                BAD_BLUETOOTH,
                NETWORK,
                RESET_FAILURE,
                CONNECTION_FAILURE,
                PASSKEY_TIMEOUT,
                DISCOVERY_FAILURE
        };
    }
}
