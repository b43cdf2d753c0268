/*
 * Builds the current-time reply in a fixed 29-byte buffer. Five unsigned 32-bit fields follow the
 * response header: the reference id, the current time, the time zone offset, and the next DST
 * start and end.
 */
package com.garmin.android.gfdi.time;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

/**
 * This message is used to send the current time.
 */
public class CurrentTimeResponseMessage extends ResponseBase {

    public CurrentTimeResponseMessage(final long referenceID, final long currentTime, final long timeZoneOffset, final long nextDstStart, final long nextDstEnd){
        super(29);
        setRequestId(5052);
        // Fields sit four bytes apart at 7, 11, 15, 19 and 23, so they end at byte 26. The length
        // of 29 leaves two bytes after them.
        writeUnsignedInt(7, referenceID);
        writeUnsignedInt(11, currentTime);
        writeUnsignedInt(15, timeZoneOffset);
        writeUnsignedInt(19, nextDstStart);
        writeUnsignedInt(23, nextDstEnd);
        setLength(29);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[current time response msg id: %1$d, length: %2$d, referenceID: 0x%3$04x, currentTime: %4$d, timeZoneOffset: %5$d, nextDstStart: %6$d, nextDstEnd: %7$dcrc: 0x%8$04x",
                getMessageId(), getLength(),readUnsignedIntAt(7),readUnsignedIntAt(11),readUnsignedIntAt(15),readUnsignedIntAt(19),readUnsignedIntAt(23), getCrc());
    }

}
