package com.garmin.android.gfdi.musiccontrol;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

/**
 * This message is used to return the status of a music control command request.
 */
public class MusicControlResponseMessage extends ResponseBase {

    /**
     * Carries nothing beyond what ResponseBase writes, so both the size and the length field are
     * 9.
     */
    public MusicControlResponseMessage() {
        super(9);
        setLength(9);
        setRequestId(MusicControlMessage.MESSAGE_ID);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[music control response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, crc: 0x%5$04x",
                getMessageId(), getLength(), getRequestId(), ResponseBase.statusName(getStatus3()), getCrc());
    }
}
