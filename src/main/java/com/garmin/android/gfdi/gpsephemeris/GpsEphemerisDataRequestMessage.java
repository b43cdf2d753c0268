/*
 * Parses a received request whose payload holds a format byte at 4 followed by three
 * length-prefixed UTF-8 strings packed back to back: mID, user name and password. Each offset is
 * derived from the lengths before it, so reading a later field first reads the earlier length
 * bytes. readByteAt and readString check bounds against the buffer and yield 0 or an empty string
 * instead of throwing. toString prints the parsed fields, with the password masked, only for
 * format 0.
 */
package com.garmin.android.gfdi.gpsephemeris;

import com.garmin.android.gfdi.framework.MessageBase;

import java.nio.charset.Charset;
import java.util.Locale;

import app.io.binary.ByteFormatter;

public class GpsEphemerisDataRequestMessage extends MessageBase
{
    // tooling
    public GpsEphemerisDataRequestMessage(MessageBase message)
    {
        super(message);
    }

    // internals
    public final byte getUserNameOffset()
    {
        // Payload_Offset + mID_Len + [1]
        return (byte)(6 + getMidLength() + 1);
    }

    public final byte getMidLength()
    {
        return buffer[5];
    }

    public final byte getUserNameLength()
    {
        // Lengths are masked to 0..255 before use; with a mID length of 3, the user-name length
        // byte sits at 9 and the name starts at 10.
        int lengthIndex = 6 + (getMidLength() & 0xFF);

        return readByteAt(lengthIndex);
    }

    public final byte getPasswordLength()
    {
        // Example: mID length 3 and user-name length 4 put the password length byte at 14 and the
        // password from 15.
        int lengthIndex = 7 + (getMidLength() & 0xFF) + (getUserNameLength() & 0xFF);

        return readByteAt(lengthIndex);
    }

    private byte readByteAt(int index)
    {
        if (index < 0 || index >= buffer.length)
        {
            return 0;
        }

        return buffer[index];
    }

    private String readString(int offset, int length)
    {
        // Compares offset with buffer.length - length rather than adding offset and length, so the
        // check itself cannot overflow int.
        if (offset < 0 || length < 0 || offset > buffer.length - length)
        {
            return "";
        }

        return new String(buffer, offset, length, Charset.forName("UTF-8"));
    }

    public final byte getPasswordOffset()
    {
        // UserNameOffset + UserNameLength + [1]
        return (byte)(getUserNameOffset() + getUserNameLength() + 1);
    }

    // properties
    public int getFormat()
    {
        return buffer[4];
    }

    public String getMid()
    {
        return readString(6, getMidLength() & 0xFF);
    }

    public String getUserName()
    {
        return readString(7 + (getMidLength() & 0xFF), getUserNameLength() & 0xFF);
    }

    public String getPassword()
    {
        return readString(8 + (getMidLength() & 0xFF) + (getUserNameLength() & 0xFF), getPasswordLength() & 0xFF);
    }

    public byte isPgps()
    {
        // Returns 1 only for format 0, the one format toString labels PGPS.
        return (byte)(getFormat() == 0 ? 1 : 0);
    }

    // object
    @Override
    public String toString()
    {
        int format = getFormat();
        String str;

        switch(format)
        {
            case 0:
                str = String.format(
                        Locale.getDefault(),
                        "[gps ephemeris data request] msg id: %1$d, length: %2$d, format: %3$d (PGPS), mID: %4$s, user name: %5$s, password: %6$s, crc: 0x%7$04x",
                        getMessageId(),
                        getLength(),
                        format,
                        getMid(),
                        getUserName(),
                        "****",
                        getCrc());

                break;

            default:
                // Other formats are not parsed; the whole raw buffer is shown in hex instead.
                String hex = ByteFormatter.toHexString(buffer);

                str = String.format(
                        Locale.getDefault(),
                        "[gps ephemeris data request] msg id: %1$d, length: %2$d, format: %3$d (UNKNOWN), original request: %4$s, crc: 0x%5$04x",
                        getMessageId(),
                        getLength(),
                        format,
                        hex,
                        getCrc());

                break;
        }

        return str;
    }
}
