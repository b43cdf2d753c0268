package com.garmin.android.ancs;

/**
 * Carries the serialized GNCS sources that ANCSMessageManager builds to the device with the given
 * MAC address.
 */
public interface IANCSMessageTransport {

    void sendGncsDataSource(byte[] payload, String deviceMacAddress);

    void sendGncsNotificationSource(byte[] payload, String deviceMacAddress);
}
