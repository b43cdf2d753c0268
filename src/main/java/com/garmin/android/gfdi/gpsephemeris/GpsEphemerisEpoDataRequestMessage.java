/*
 * Parses a received request listing GPS hour values: a count byte at 4 followed by that many
 * eight-byte values from offset 5. getGpsHours caps the count at what the buffer can hold, and
 * toString renders the result as indexed entries.
 */
package com.garmin.android.gfdi.gpsephemeris;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class GpsEphemerisEpoDataRequestMessage extends MessageBase
{
    // tooling
    public GpsEphemerisEpoDataRequestMessage(MessageBase message)
    {
        super(message);
    }

    // properties
    public byte getGpsHoursCount()
    {
        return buffer[4];
    }

    public long[] getGpsHours()
    {
        // Example: a 29-byte buffer holds (29 - 5) / 8 = 3 values, so a count of 5 yields 3; the
        // count byte is signed, so counts above 127 are negative and produce null.
        int count = Math.min(getGpsHoursCount(), Math.max(0, (buffer.length - 5) / 8));
        long[] data = null;

        if (count > 0)
        {
            data = new long[count];

            for(int i = 0; i < count; i++)
            {
                data[i] = readLong(5 + i * 8);
            }
        }

        return data;
    }

    // object
    @Override
    public String toString()
    {
        long[] ephemerisEpoData = getGpsHours();
        StringBuilder ephemerisEpoStringBuilder = new StringBuilder();

        // The null check covers a zero or negative count, which leaves the list text empty.
        for(int i = 0; ephemerisEpoData != null && i < ephemerisEpoData.length; i++)
        {
            if (i > 0)
            {
                ephemerisEpoStringBuilder.append(" ");
            }

            ephemerisEpoStringBuilder.append("[");
            ephemerisEpoStringBuilder.append(i);
            ephemerisEpoStringBuilder.append("]=");
            ephemerisEpoStringBuilder.append(ephemerisEpoData[i]);
        }

        return String.format(
            Locale.getDefault(),
            "[gps ephemeris epo data request] msg id: %1$d, length: %2$d, gps hours count: %3$d, gps hours: %4$s, crc: 0x%5$04x",
            getMessageId(),
            getLength(),
            getGpsHoursCount(),
            ephemerisEpoStringBuilder.toString(),
            getCrc());
    }
}
