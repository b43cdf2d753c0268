/*
 * Builds an 18-byte upload request with id 5003. It holds the file index as an unsigned short at
 * offset 4, the maximum file size as an unsigned int at 6, the data offset as an unsigned int at
 * 10, and the CRC seed as an unsigned short at 14. Each getter reads back the offset its setter
 * writes.
 */
package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class UploadRequestMessage extends MessageBase {

    public UploadRequestMessage() {
        super(18);
        setMessageId(5003);
    }

    /**
     * The fields fill offsets 4 through 15 with no gaps (2+4+4+2 bytes), so resizing one field
     * means shifting every field after it.
     */
    public void setDataOffset(long dataOffset) {
        writeUnsignedInt(10, dataOffset);
    }

    public void setMaxFileSize(long fileSize) {
        writeUnsignedInt(6, fileSize);
    }

    public void setCrcSeed(int crcSeed) {
        writeUnsignedShort(14, crcSeed);
    }

    public void setFileIndex(int fileIndex) {
        writeUnsignedShort(4, fileIndex);
    }
    
    public int getCrcSeed() {
    	return readUnsignedShortAt(14);
    }

    public long getDataOffset() {
        return readUnsignedIntAt(10);
    }

    public int getFileIndex() {
        return readUnsignedShortAt(4);
    }

    public long getMaxFileSize() {
        return readUnsignedIntAt(6);
    }

    @Override
	public String toString() {
    	return String.format(Locale.getDefault(), "[upload file request] msg id: %1$d, length: %2$d, file index: %3$d, max size: %4$d, data offset: %5$d, crc seed: %6$d, crc: %7$x", 
    			getMessageId(), getLength(), getFileIndex(), getMaxFileSize(), getDataOffset(), getCrcSeed(), getCrc()); 
    }
}
