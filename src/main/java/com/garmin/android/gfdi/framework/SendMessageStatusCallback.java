package com.garmin.android.gfdi.framework;

/**
 * Receives the outcome of a single send operation.
 */
public interface SendMessageStatusCallback {
    enum Status {
        OK,
        FAILED,
        NOT_SUPPORTED
    }

    /**
     * Triggered when message sending is complete.
     *
     * @param status The status of the send operation.
     */
    void onStatus(Status status);
}
