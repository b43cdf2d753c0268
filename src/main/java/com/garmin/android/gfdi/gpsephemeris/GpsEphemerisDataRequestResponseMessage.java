/*
 * Builds the 13-byte reply to request 5019. Byte 7 packs a data-available flag in its top bit and
 * a response code in its low three bits, byte 8 holds the count of data messages, and bytes 9 and
 * 10 hold a timeout. Each setter changes only its own bits, so the flag and the response can be
 * set in either order.
 */
package com.garmin.android.gfdi.gpsephemeris;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class GpsEphemerisDataRequestResponseMessage extends ResponseBase
{
    /*
        uint8 Status [structure]: data available bit, response bits
        uint8 msgsCount
        uint16 timeout
    */

    public GpsEphemerisDataRequestResponseMessage()
    {
        super(13);

        setLength(13);
        setRequestId(5019);
    }

    /**
     * Keeps the low seven bits and takes only bit 7 of status, so passing 0x80 sets the flag and 0
     * clears it.
     */
    public void setMsgStatus(byte status)
    {
        // 0111 1111
        buffer[7] = (byte)((buffer[7] & 0x7f) | (status & 0x80));
    }

    public void setResponse(byte response)
    {
        // 0000 0111
        buffer[7] = (byte)((buffer[7] & 0xf8) | (response & 0x07));
    }

    public void setTotalDataMsgs(byte totalDataMsgs)
    {
        buffer[8] = totalDataMsgs;
    }

    public void setTimeout(int timeout)
    {
        writeUnsignedShort(9, timeout);
    }

    /**
     * Yields 0x80 or 0 as a signed byte, so a set flag reads as -128.
     */
    public byte getMsgStatus()
    {
        // 1000 0000
        return (byte)(buffer[7] & ~0x7f);
    }

    public byte getResponse()
    {
        // 0000 0111
        return (byte)(buffer[7] & 0x07);
    }

    public byte getTotalDataMsgs()
    {
        return buffer[8];
    }


    public int getTimeout()
    {
        return readUnsignedShortAt(9);
    }

    @Override
    public String toString()
    {
        return String.format(
            Locale.getDefault(),
            "[gps ephemeris request response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, response: %5$d, data available: %6$d, total data msgs: %7$d, timeout: %8$d, crc: %9$d",
            getMessageId(),
            getLength(),
            getRequestId(),
            ResponseBase.statusName(getStatus3()),
            getResponse(),
            getMsgStatus(),
            getTotalDataMsgs(),
            getTimeout(),
            getCrc());
    }
}
