package com.garmin.android.gfdi.event;

import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

/**
 * This is the response to a sync request from the host.<br>
 * <br>
 * This message is 9 bytes in length.<br>
 * <br>
 *
 * Byte Offset   - Field   - Units   - Range   - Description<br>
 * 0     - message id - N/A     - N/A     - This routes the message to the correct handler<br>
 * 1-3   - Length     - N/A     - N/A     - This is the length of the message (9 bytes)<br>
 * 4-5   - Request Id - N/A     - N/A     - The message id of the request that this response
 *                                          corresponds to<br>
 * 6     - Status 3   - N/A     - N/A     - Status of the message<br>
 * 7-8   - crc        - N/A     - N/A     - The message must return the correct CRC else it will be
 *                                          thrown away.  The CRC is calculated from all bytes in
 *                                          the buffer.<br>
 *<br>
 */
public class SyncRequestResponseMessage extends ResponseBase {
    public SyncRequestResponseMessage(){
        super(9);

        setLength(9);
        setRequestId(5037); // syncRequestMessageID
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "[sync request response] msg id: %1$d, length: %2$d, request msg id: %3$d, msg status: %4$s, crc: 0x%5$04x",
                getMessageId(), getLength(), getRequestId(), ResponseBase.statusName(getStatus3()), getCrc());
    }
}
