/*
 * Frames an opaque payload between a four-byte header (id, length) and a two-byte CRC, so every
 * length it writes is payload size plus six. The byte[] constructor sizes the base, sets id 5034,
 * copies the payload in and then stores the length. The other constructor wraps a received
 * message, and getPayload4 recovers that message's payload from its stored length.
 */
package com.garmin.android.gfdi.gncs.controlpoint;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

public class GncsControlPointMessage extends MessageBase
{
    // tooling
    public GncsControlPointMessage(MessageBase message)
    {
        super(message);
    }

    // internals
    public final void setPayload(byte[] payload)
    {
        int payloadLength = payload != null ? payload.length : 0;

        if (payloadLength > 0)
        {
            // Offset 4 skips the id and length fields; a null or empty payload copies nothing.
            System.arraycopy(payload, 0, buffer, 4, payloadLength);
        }
    }

    // properties
    public byte[] getPayload4()
    {
        byte[] data = new byte[getLength() - 6];

        System.arraycopy(buffer, 4, data, 0, data.length);

        return data;
    }

    // object
    @Override
    public String toString()
    {
        String hex = ByteFormatter.toHexString(getPayload4());

        return String.format(
            Locale.getDefault(),
            "[gncs control point] msg id: %1$d, length: %2$d, ancs payload: %3$s, crc: 0x%4$04x",
            getMessageId(), getLength(), hex, getCrc());
    }

    // constructor
    public GncsControlPointMessage(byte[] payload)
    {
        super(payload == null ? 6 : payload.length + 6);

         /*
          uint16 message Id,
          uint16 length,
          ...payload
          uint16 crc
          */

        setMessageId(5034);
        setPayload(payload);
        setLength((payload != null ? payload.length + 6 : 6));
    }
}
