/*
 * Builds a request for the pairing status of Vector sensors, with message id 0x13c0, length 7 and
 * a sensor count of 0 in byte 4.
 */
package com.garmin.android.gfdi.vector;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

/**
 * Request for the pairing status of Vector sensors.
 */
public class VectorSensorPairingRequestMessage extends MessageBase {

    public VectorSensorPairingRequestMessage() {

        setMessageId(0x13c0);
        setLength(7);
        setSensorCount(0);

    }


    public final void setSensorCount(final int cnt) {
        buffer[4] = (byte) cnt;
    }

    public final int getSensorCount() {
        // Returns the byte as a signed value, so counts above 127 read back as negative.
        return buffer[4];
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[Vector Sensor Pairing Request] msg id: %1$d, length: %2$d, no. of sensors: %3$d",
                getMessageId(), getLength(), getSensorCount());
    }

}
