/*
 * Builds the 13-byte reply to request 5028, holding a message status byte at 7, a request status
 * byte at 8 and a two-byte total of data messages at 9. Each field has a plain getter and setter
 * with no bit packing, and toString prints both status bytes in hex beside the base status name.
 */
package com.garmin.android.gfdi.gpsephemeris;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class GpsEphemerisEpoDataRequestResponseMessage extends ResponseBase
{
    /*
        uint8 msgStatus
        uint8 request status
        uint16 totalDataMsgs
    */

    // properties
    public byte getMsgStatus()
    {
        return buffer[7];
    }

    public void setMsgStatus(byte value)
    {
        buffer[7] = value;
    }

    public int getTotalDataMsgs()
    {
        return readUnsignedShortAt(9);
    }

    public void setTotalDataMsgs(int value)
    {
        writeUnsignedShort(9, value);
    }

    public byte getRequestStatus()
    {
        return buffer[8];
    }

    public void setRequestStatus(byte value)
    {
        buffer[8] = value;
    }

    // object
    @Override
    public String toString()
    {
        return String.format(
            Locale.getDefault(),
            "[gps ephemeris epo data request response] msg id: %1$d, length: %2$d, request msg id: %3$d, status: %4$s, msg status: 0x%5$02x, request status: 0x%6$02x, total data msgs: %7$d, crc: 0x%8$04x",
            getMessageId(),
            getLength(),
            getRequestId(),
            ResponseBase.statusName(getStatus3()),
            getMsgStatus(),
            getRequestStatus(),
            getTotalDataMsgs(),
            getCrc());
    }

    // constructor
    public GpsEphemerisEpoDataRequestResponseMessage()
    {
        // Bytes 7 to 10 plus the two-byte CRC end at 13, so size and length are both 13.
        super(13);

        setLength(13);
        setRequestId(5028);
    }
}
