package com.garmin.android.gfdi.gpsephemeris;

import com.garmin.android.gfdi.framework.MessageBase;

public class GpsEphemerisDataMessage extends MessageBase
{
    /*
        uint16Msg Id,
        uint16 Msg Len,
        uint8 Subtype,
        N-Ephemeris Data
        uint16 CRC
        const UINT8 Payload_Offset = 5;
    */
    public GpsEphemerisDataMessage(byte[] ephemerisData)
    {
        super(ephemerisData.length + 7);

        setMessageId(5020);

        buffer[4] = 1;
        System.arraycopy(ephemerisData, 0, buffer, 5, ephemerisData.length);
    }
}
