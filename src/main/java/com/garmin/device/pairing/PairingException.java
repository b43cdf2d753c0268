/*
 * Pairing failure that carries a SetupFailureType, an optional failure code and the failed
 * operation's name in its message. isRetryable decides per failure type, and two types depend on a
 * device configuration flag.
 */
package com.garmin.device.pairing;

import com.garmin.device.pairing.operations.DeviceOperation;

import gfdi.messaging.DeviceInfo;

public class PairingException extends Exception {
    private SetupFailureType mFailure;
    private String mFailureCode;

    public PairingException(SetupFailureType failure, String failureCode) {
        this(null, failure, failureCode);
    }

    public PairingException(DeviceOperation op, SetupFailureType failure, String failureCode) {
        // Example: an operation named "PAIR#Handshake" with CONNECTION_FAILURE and no code gives
        // "Failed operation [Handshake] CONNECTION_FAILURE (null)".
        super(String.format("Failed operation [%s] %s (%s)", describeOperation(op), failure, failureCode));

        mFailure = failure;
        mFailureCode = failureCode;
    }

    public PairingException(DeviceOperation op, SetupFailureType failure) {
        this(op, failure, null);
    }

    public PairingException(SetupFailureType failure) {
        this(failure, null);
    }

    public String getFailureCode() {
        return mFailureCode;
    }

    /**
     * Switching on a null mFailure throws NullPointerException, so this needs a non-null failure
     * type.
     */
    public boolean isRetryable(DeviceInfo deviceInfo) {
        switch (mFailure) {
            /* these should always be retryable */
            case CONNECTION_FAILURE:
            case CONNECTION_TIMED_OUT:
            case BAD_BLUETOOTH:
            case PASSKEY_TIMEOUT:
            case DISCONNECTION:
                return true;

            /* retryable unless the device reports configuration flag 90 */
            case NULL_OR_EMPTY_DEVICE_XML_BYTES:
            case XML_DOWNLOAD_FAILURE:
                // With no device info to check, these two failures count as retryable.
                return (null == deviceInfo) ||
                        !deviceInfo.getConfigurationFlags().contains(90);

            default:
                return false;
        }
    }

    public SetupFailureType getFailure() {
        return mFailure;
    }

    public static String describeOperation(DeviceOperation op) {
        // A null operation is shown as "unknown".
        return null != op ? op.getName().replace("PAIR#", "") : "unknown";
    }
}
