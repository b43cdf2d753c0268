package com.garmin.device.ble;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Custom Ble Exception thrown when a Ble communication fails.
 *
 */
public final class BleCommunicationException extends IOException
{
    // marker Gatt message code "Unspecified Failure"
    public static final int UNSPECIFIED_FAILURE_CODE = -0x7fffffff;
    // marker Gatt message code "Communication Timeout"
    public static final int OPERATION_TIMEOUT_CODE = -0x7ffffffe;
    // marker Gatt message code "Device Disconnected"
    public static final int DEVICE_DISCONNECTED_CODE = -0x80000000;

    /**
     * The three marker codes are the three lowest int values. Any other status is kept as given
     * and shown by number in the message.
     */
    private final int mGattStatus;
    private final String mMessage;

    /**
     * Default constructor
     */
    public BleCommunicationException() {
        this(null, UNSPECIFIED_FAILURE_CODE);
    }

    /**
     * Constructor that takes a string message as argument.
     *
     * Exception will be flagged with status {@link #UNSPECIFIED_FAILURE_CODE}
     *
     * @param message Override message for this exception
     */
    public BleCommunicationException(String message) {
        this(message, UNSPECIFIED_FAILURE_CODE);
    }

    /**
     * Constructor that takes a gatt status code and a message as arguments.
     *
     * @param message Override message for this exception (ignored if null or empty)
     * @param gattStatus Gatt status code returned
     */
    public BleCommunicationException(String message, int gattStatus) {
        mGattStatus = gattStatus;
        // The message is fixed at construction, so every later getMessage call returns the same
        // text.
        mMessage = buildMessage(message, mGattStatus);
    }

    /**
     * Constructor that takes an exception as argument. and an optional message
     *
     * @param message Optional message (ignored if null or empty)
     * @param e Source exception that will determine the status  and message
     */
    public BleCommunicationException(String message, Throwable e) {
        // The cause is kept for the stack trace, but getMessage is overridden, so the cause's text
        // never becomes this exception's message.
        super(e);
        mGattStatus = statusOf(e);
        mMessage = buildMessage(message, mGattStatus);
    }

    /**
     * Returns the status that best fit a given host exception. Will return
     * {@link #OPERATION_TIMEOUT_CODE} for timeout exceptions and {@link #UNSPECIFIED_FAILURE_CODE}
     * for all  other cases.
     *
     * @param e Host exception to be translated into status
     * @return Status code that best represents the host exception
     */
    public static int statusOf(Throwable e) {
        // Subclasses of TimeoutException also map to the timeout code, and a null throwable falls
        // through to the unspecified code.
        return (e instanceof TimeoutException) ?  OPERATION_TIMEOUT_CODE : UNSPECIFIED_FAILURE_CODE;
    }

    /**
     * Returns the GATT status code that resulted in the Exception.
     *
     * @return One of the GATT status values or {@link #UNSPECIFIED_FAILURE_CODE} when none match
     */
    public int getGattStatus() {
        return mGattStatus;
    }

    /**
     * Returns the exception message.
     *
     * @return Message string that caused the exception
     */
    @Override
    public String getMessage() {
        return mMessage;
    }

    /**
     * Builds the exception message from its {@code status} code and message.
     *
     * @param message Message prefix (ignored if null or empty)
     * @param status Status code of the exception
     * @return Formatted exception message
     */
    public static String buildMessage(String message, int status) {
        String statusText;
        switch (status) {
            case OPERATION_TIMEOUT_CODE:
                statusText = "Communication Timeout";
                break;
            case UNSPECIFIED_FAILURE_CODE:
                statusText = "Unspecified Failure";
                break;
            case DEVICE_DISCONNECTED_CODE:
                statusText = "Device Disconnected";
                break;
            default:
                // For example, status 8 gives "Gatt status [8]".
                statusText = "Gatt status [" + status + "]";
                break;
        }

        // A null or empty message gives "Operation failed: Communication Timeout"; otherwise it
        // reads like "Read: Device Disconnected".
        if (TextUtils.isEmpty(message)) {
            return "Operation failed: " + statusText;
        } else {
            return message + ": " + statusText;
        }
    }
}
