/*
 * Builds the 9-byte reply to a file-ready message, setting its request id to 5009 so it matches
 * FileReadyMessage's id. toString reports the inherited status and CRC.
 */
package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.ResponseBase;

public class FileReadyResponseMessage extends ResponseBase {
    public FileReadyResponseMessage() {
        super(9);
        setLength(9);
        setRequestId(5009);
    }

    @Override
    public String toString() {
        return String.format("[file ready response] msg id: %1$d, length: %2$d, request message id: %3$d, message status: 0x%4$02x, crc: 0x%5$04x", new Object[]{Integer.valueOf(getMessageId()), Integer.valueOf(getLength()), Integer.valueOf(getRequestId()), Integer.valueOf(getStatus3()), Short.valueOf(getCrc())});
    }
}
