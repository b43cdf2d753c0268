/*
 * Builds a set-file-flags message with id 5008 in a buffer created with size 9. It carries a file
 * index as an unsigned short at offset 4 and one flags byte at offset 6. The getters read the same
 * offsets back, so toString reports exactly what is stored.
 */
package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class SetFileFlagsMessage extends MessageBase {

    public SetFileFlagsMessage(int fileIndex, byte flags) {
        super(9);

        setMessageId(5008);
        setFileIndex(fileIndex);
        setFlags(flags);
    }

    public void setFlags(byte flags) {
        buffer[6] = flags;
    }

    public void setFileIndex(int fileIndex) {
        writeUnsignedShort(4, fileIndex);
    }
    
    public int getFileIndex() {
    	return readUnsignedShortAt(4);
    }
    
    public byte getFlags() {
    	return buffer[6];
    }
    
    @Override
	public String toString() {
    	return String.format(Locale.getDefault(), "[set file flags] msg id: %1$d, length: %2$d, file index: %3$d, flags: %4$d, crc: %5$d", getMessageId(), getLength(), getFileIndex(), getFlags(), getCrc());
    }
}
