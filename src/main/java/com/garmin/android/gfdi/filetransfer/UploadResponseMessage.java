/*
 * Reads an upload response: a response code byte at offset 7, the data offset as an unsigned int
 * at 8, the maximum file size at 12, and the claimed CRC as an unsigned short at 16.
 */
package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Locale;

public class UploadResponseMessage extends ResponseBase {

    public UploadResponseMessage(MessageBase response) {
        super(response);
    }

    public long getDataOffset() {
        return readUnsignedIntAt(8);
    }
    
    public long getMaxFileSize() {
		return readUnsignedIntAt(12);
    }

    /**
     * FileUploadStateManager compares this with a CRC it computes over the local file up to
     * getDataOffset, and resumes from that offset only on a match.
     */
    public int getClaimedCrc() {
    	return readUnsignedShortAt(16);
    }

    /**
     * Returned as a signed byte, so codes above 127 read as negative.
     */
    public byte getResponseCode() {
        return buffer[7];
    }
    
    @Override
	public String toString() {
    	return String.format(Locale.getDefault(), "[upload request response] msg id: %1$d, length: %2$d, request msg id: %3$d, response: %4$d, data offset: %5$d, max file size: %6$d, crc seed: %7$d, crc: %8$x",
    			getMessageId(), getLength(), getRequestId(), getResponseCode(), getDataOffset(), getMaxFileSize(), getClaimedCrc(), getCrc());
    }
}
