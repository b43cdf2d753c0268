/*
 * Builds or wraps message 5050, which carries a one-byte payload count at offset 4 followed by the
 * payload bytes from offset 5. The message length is the payload size plus 5 header bytes plus 2,
 * so a 3-byte payload gives length 10.
 */
package com.garmin.android.gfdi.configuration;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

public class ConfigurationMessage extends MessageBase {

    public ConfigurationMessage(byte[] payload, int messageLimit) {
        super(messageLimit);
        setMessageId(5050);

        setPayload(payload);
    }

    public ConfigurationMessage(MessageBase message) {
        super(message);
    }

    public final void setPayload(byte[] payload) {
        int payloadLength = (payload != null ? payload.length : 0);

        // The count is stored as a single byte, so only payload sizes from 0 to 255 read back
        // unchanged through getPayload3.
        buffer[4] = (byte) payloadLength;

        if(payloadLength > 0){
            // A null or empty payload copies nothing and leaves a count of 0 and a length of 7.
            System.arraycopy(payload, 0, buffer, 5, payloadLength);
        }

        int messageLength = payloadLength + 5 + 2;

        setLength(messageLength);
    }


    public byte[] getPayload3() {
        // Clamps to the bytes available after offset 5, so a count larger than the buffer cannot
        // make the copy overrun.
        int size = Math.min(0xFF & buffer[4], buffer.length - 5);
        byte[] value = new byte[size];
        System.arraycopy(buffer, 5, value, 0, size);
        return value;
    }

    @Override
    public String toString() {
        String payload3 = ByteFormatter.format(getPayload3());

        return String.format(Locale.getDefault(),
                "[device configuration] msg id: %1$d, length: %2$d, payload: %3$s, crc: 0x%4$04x",
                getMessageId(),
                getLength(),
                payload3,
                getCrc()
        );
    }
}
