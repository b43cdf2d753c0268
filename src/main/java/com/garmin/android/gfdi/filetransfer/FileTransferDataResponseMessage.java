/*
 * Builds and reads the 14-byte reply to a file data message (request id 5004). It holds a response
 * code at buffer offset 7 and the next data offset as an unsigned 32-bit value at offset 8. The
 * no-argument constructor sets code 0 with offset 0, and getResponseName maps codes 0 to 5 to
 * names for logging.
 */
package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

public class FileTransferDataResponseMessage extends ResponseBase {
    public FileTransferDataResponseMessage(MessageBase messageBase) {
        super(messageBase);
    }

    public FileTransferDataResponseMessage() {
        super(14);
        setLength(14);
        setRequestId(5004);
        setResponse((byte) 0);
        setNextDataOffset(0L);
    }

    /**
     * Any code outside 0 to 5, including a negative byte, yields "???".
     */
    public static String getResponseName(byte response) {
        switch (response) {
            case 0:
                return "TRANSFER_SUCCESSFUL";
            case 1:
                return "RESEND_LAST_DATA_PACKET";
            case 2:
                return "ABORT_DOWNLOAD_REQUEST";
            case 3:
                return "ERROR_CRC_MISMATCH";
            case 4:
                return "ERROR_DATA_OFFSET_MISMATCH";
            case 5:
                return "SILENT_SYNC_PAUSED";
            default:
                return "???";
        }
    }

    public void setNextDataOffset(long nextDataOffset) {
        writeUnsignedInt(8, nextDataOffset);
    }

    /**
     * The offset is read as a long so that values above 2^31-1 stay positive.
     */
    public long getNextDataOffset() {
        return readUnsignedIntAt(8);
    }

    public byte getResponse() {
        return this.buffer[7];
    }

    public void setResponse(byte response) {
        this.buffer[7] = response;
    }

    @Override
    public String toString() {
        getResponse();
        return String.format("[file transfer data response] msg id: %1$d, length: %2$d, request msg id: %3$d, response: %4$d (%5$s), next data offset: %6$d, crc: 0x%7$04x", new Object[]{Integer.valueOf(getMessageId()), Integer.valueOf(getLength()), Integer.valueOf(getRequestId()), Byte.valueOf(getResponse()), getResponseName(getResponse()), Long.valueOf(getNextDataOffset()), Short.valueOf(getCrc())});
    }
}
