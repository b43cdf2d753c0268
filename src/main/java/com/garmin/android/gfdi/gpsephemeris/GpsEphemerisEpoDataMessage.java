/*
 * Frames one segment of EPO data with 20 bytes of overhead: id, length, an eight-byte GPS hours
 * value at 4, segment size at 12, data CRC at 14, data offset at 16, the data from 18, and a
 * trailing CRC. readData fills the data area straight from a stream, sets the length to match and
 * computes the data CRC over what was read. setData fills it from an array without touching the
 * data CRC, and getData reverses either using the stored length.
 */
package com.garmin.android.gfdi.gpsephemeris;

import com.garmin.android.gfdi.framework.MessageBase;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class GpsEphemerisEpoDataMessage extends MessageBase
{
    // properties
    public long getGpsHours()
    {
        return readLong(4);
    }

    public void setGpsHours(long value)
    {
        writeLong(4, value);
    }

    public int getSegmentSize()
    {
        return readUnsignedShortAt(12);
    }

    public void setSegmentSize(int value)
    {
        writeUnsignedShort(12, value);
    }

    public int getDataCrc()
    {
        return readUnsignedShortAt(14);
    }

    public void setDataCrc(int value)
    {
        writeUnsignedShort(14, value);
    }

    public int getDataOffset()
    {
        return readUnsignedShortAt(16);
    }

    public void setDataOffset(int value)
    {
        writeUnsignedShort(16, value);
    }

    public byte[] getData()
    {
        byte[] data = new byte[getLength() - 20];

        System.arraycopy(buffer, 18, data, 0, data.length);

        return data;
    }

    public void setData(byte[] value)
    {
        int valueLength = value.length;

        // Message Id (2), Length (2), GPS HOURS (8), Segment Size (2), Data CRC (2), Data Offset (2)
        System.arraycopy(value, 0, buffer, 18, valueLength);
        setLength(20 + valueLength);
    }

    public int readData(InputStream inputStream, int offset, int crc, int totalCapacity) throws IOException
    {
        // Message Id (2), Length (2), GPS HOURS (8), Segment Size(2), Data CRC (2), Data Offset (2)
        int remainingLength = totalCapacity - 20;

        // skip (offset) bytes of the stream before reading; an EOFException if the stream ends first
        ByteStreams.skipFully(inputStream, offset);

        // Asks for at most totalCapacity - 20 bytes so the trailing CRC still fits; a single read
        // may return fewer, and the count actually read drives the length and the CRC.
        int bytesRead = inputStream.read(buffer, 18, remainingLength);

        // A stream already exhausted after the skip is reported as an IOException rather than as
        // an empty segment.
        if (bytesRead == -1)
        {
            throw new IOException("Encountered end of stream while trying to read data");
        }

        System.out.println("bytesRead=" + bytesRead);

        // Example: 500 bytes read gives a stored length of 520; the data CRC that follows covers
        // only those 500 bytes, starting from the caller's crc value.
        setLength(20 + bytesRead);

        // data crc
        setDataCrc(MessageBase.crc16(buffer, 18, bytesRead, (short)crc));

        return bytesRead;
    }

    // object
    @Override
    public String toString()
    {
        byte[] data = getData();
        StringBuilder dataString = new StringBuilder();

        dataString.append("[");

        for(int i = 0; i < data.length; i++)
        {
            dataString.append(" ");
            dataString.append(String.format("%02X", data[i]));
        }

        dataString.append(" ]");

        return String.format(
            Locale.ENGLISH,
            "[gps ephemeris epo data] msg id: %1$d, length: %2$d, gps hours: %3$d, segment size: %4$d, data crc: 0x%5$04x, data offset: %6$d, data: %7$s, crc: 0x%8$04x",
            getMessageId(),
            getLength(),
            getGpsHours(),
            getSegmentSize(),
            getDataCrc(),
            getDataOffset(),
            dataString.toString(),
            getCrc());
    }

    // constructor
    public GpsEphemerisEpoDataMessage(int totalCapacity)
    {
        super(totalCapacity);

        setLength(20);
        setMessageId(5029);
    }
}
