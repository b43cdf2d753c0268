/*
 * Carries one chunk of a larger data block per message, with twelve bytes of overhead: id, length,
 * total payload size at 4, CRC of the transferred data at 6, data offset at 8, the chunk bytes
 * from 10, and a trailing CRC. writeDataChunk is the main path. It sizes the chunk from the MTU
 * and the data remaining, and stores the size and offset. It then copies the chunk, transformed
 * with the device key when one is given, sets the length and computes a CRC over the bytes as
 * written.
 */
package com.garmin.android.gfdi.gncs.datasource;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

import support.common.core.util.codec.DataCodec;
import app.io.binary.ByteFormatter;

public class GncsDataSourceMessage extends MessageBase
{
    // internals
    public final void setPayload(byte[] data)
    {
        if (data != null)
        {
            System.arraycopy(data, 0, buffer, 10, data.length);
            setLength(12 + data.length);
        }
        else
        {
            setLength(12);
        }
    }

    public final void setPayloadSize(int size)
    {
        writeUnsignedShort(4, size);
    }

    public final void setDataOffset(int value)
    {
        writeUnsignedShort(8, value);
    }

    public final void setDataCrc(int value)
    {
        writeUnsignedShort(6, value);
    }

    // properties
    public byte[] getPayload5()
    {
        byte[] data = new byte[getLength() - 12];

        System.arraycopy(buffer, 10, data, 0, data.length);

        return data;
    }

    public int getPayloadSize()
    {
        return readUnsignedShortAt(4);
    }

    public int getDataOffset()
    {
        return readUnsignedShortAt(8);
    }

    public int getDataCrc()
    {
        return readUnsignedShortAt(6);
    }

    // object
    @Override
    public String toString()
    {
        String hexData = ByteFormatter.toHexString(getPayload5());

        return String.format(
            Locale.ENGLISH,
            "[gncs data source] msg id: %1$d, " +
            "length: %2$d, " +
            "ancs payload size: %3$d, " +
            "transferred data crc: 0x%4$04x, " +
            "data offset: %5$d, " +
            "ancs payload: %6$s, " +
            "crc: 0x%7$04x",
            getMessageId(),
            getLength(),
            getPayloadSize(),
            getDataCrc(),
            getDataOffset(),
            hexData,
            getCrc());
    }

    // writing data
    public int writeDataChunk(byte[] data, int offset, int crc, byte[] deviceKey, int mtu)
    {
        // Returns -1 for null or empty data, data over 8192 bytes, or an offset outside the data,
        // leaving the message unchanged.
        if (data == null || data.length <= 0 || data.length > 8192 || offset < 0 || offset >= data.length)
        {
            return -1;
        }

        // Example: mtu 100 gives 84 bytes per chunk; with 200 bytes of data at offset 168, 168 +
        // 84 >= 200, so the chunk is clamped to the last 32 bytes.
        int chunkSize = getChunkSize(mtu);

        if (offset + chunkSize >= data.length)
        {
            chunkSize = data.length - offset;
        }

        // size and offset
        setPayloadSize(data.length);
        setDataOffset(offset);

        // data
        byte[] chunk = new byte[chunkSize];

        System.arraycopy(data, offset, chunk, 0, chunk.length);

        int encodedSize = chunk.length;

        if (deviceKey != null)
        {
            // The encoded chunk can differ in length from the plain one, so the length and CRC
            // below use encodedSize while the return value still counts source bytes.
            byte[] encodedChunk = DataCodec.transform(chunk, deviceKey, true);

            encodedSize = encodedChunk.length;

            setPayload(encodedChunk);
        }
        else
        {
            setPayload(chunk);
        }

        // total length
        setLength(12 + encodedSize);

        // crc of transferred data
        int transferredCrc = MessageBase.crc16(buffer, 10, encodedSize, (short)crc);

        // The CRC is taken over the bytes now stored from offset 10, encoded if a key was given,
        // starting from the crc value the caller passes in.
        setDataCrc(transferredCrc);

        // Source bytes consumed, which is how far offset must advance to reach the next chunk of
        // data.
        return chunk.length;
    }

    // marshalling
    public final int getChunkSize(int mtu)
    {
        // MTU minus the twelve framing bytes and a further four.
        return mtu - 12 - 4;
    }

    // constructor
    public GncsDataSourceMessage(int payloadSize)
    {
        super(payloadSize);

        /*
        uint16 Message ID
        uint16 Message length
        uint16 ANCS/GNCS Payload Size
        uint16 Transferred Data CRC16
        uint16 Data Offset
        ... Variable Bytes
        uint16 GFDI Payload CRC16
         */
        setLength(12);
        setMessageId(5035);
    }
}
