package com.garmin.device.multilink;

/**
 * A Multi-Link request failed because the connection or the service handle was closed.
 */
public class MultiLinkClosedException extends MultiLinkException {
    public MultiLinkClosedException(String message) {
        super(message);
    }
}
