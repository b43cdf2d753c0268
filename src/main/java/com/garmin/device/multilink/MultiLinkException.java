package com.garmin.device.multilink;

/**
 * A Multi-Link request failed: the device gave a bad status, or no service matched.
 */
public class MultiLinkException extends Exception {
    public MultiLinkException(String message) {
        super(message);
    }

    public MultiLinkException(String message, Throwable cause) {
        super(message, cause);
    }
}
