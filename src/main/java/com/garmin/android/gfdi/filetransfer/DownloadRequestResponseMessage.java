/*
 * Wraps a received message as the reply to a download request, reading a one-byte response code at
 * buffer offset 7 and an unsigned 32-bit file size at offset 8. describeStatus turns that code
 * into readable text, and toString sums up the inherited header fields together with these two
 * values.
 */
package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

public class DownloadRequestResponseMessage extends ResponseBase {
    public DownloadRequestResponseMessage(MessageBase message) {
        super(message);
    }

    /**
     * Codes 0 to 6 get fixed text; any other value keeps the default string, so a byte of 9 yields
     * "Response received=9 (???)".
     */
    public static String describeStatus(byte b) {
        String sdescription = "Response received=" + b + " (???)";
        switch (b) {
            case 0:
                sdescription = "Download request okay";
                break;
            case 1:
                sdescription = "Data does not exist";
                break;
            case 2:
                sdescription = "Data exists but is not downloadable";
                break;
            case 3:
                sdescription = "Not ready to download";
                break;
            case 4:
                sdescription = "Request Invalid";
                break;
            case 5:
                sdescription = "CRC incorrect";
                break;
            case 6:
                sdescription = "Data request exceeds file size";
                break;
        }
        return sdescription;
    }

    /**
     * The size is returned as a long so that a value above 2^31-1 stays positive.
     */
    public long getFileSize() {
        return readUnsignedIntAt(8);
    }

    public byte getResponse() {
        return this.buffer[7];
    }

    @Override
    public String toString() {
        return String.format("[download request response] msg id: %1$d, length: %2$d, request message id: %3$d, status: %4$d, response: %5$d, file size: %6$d, crc: 0x%7$04x", new Object[]{Integer.valueOf(getMessageId()), Integer.valueOf(getLength()), Integer.valueOf(getRequestId()), Integer.valueOf(getStatus3()), Byte.valueOf(getResponse()), Long.valueOf(getFileSize()), Short.valueOf(getCrc())});
    }
}
