/*
 * Parses a response that lists the file types a device supports. Byte 7 holds the entry count, and
 * entries start at byte 8. Each entry is three bytes (data type, subtype, string length) followed
 * by the type string. getFileTypes walks the buffer one entry at a time, and FileTypeEntry decodes
 * a single entry's bytes.
 */
package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

import java.util.Arrays;
import java.util.Locale;

public class SupportedFileTypesResponseMessage extends ResponseBase {
    
    public SupportedFileTypesResponseMessage(MessageBase response) {
        super(response);
    }

    public FileTypeEntry[] getFileTypes() {
        int pos = 8;
        // A buffer of 7 bytes or fewer gives a count of 0 and an empty array. Masking with 0xff
        // keeps the count in 0..255.
        final int count = this.buffer.length > 7 ? (this.buffer[7] & 0xff) : 0;
        final FileTypeEntry[] fileTypes = new FileTypeEntry[count];
        
        for (int i = 0; i < count; i++)  {
        	// If the next three-byte header or the whole entry would run past the buffer, the
        	// result is cut to the entries already read, so callers never see null slots. For
        	// example, a count of 3 with only two complete entries yields an array of length 2.
        	if (pos + 3 > this.buffer.length) {
        		return Arrays.copyOf(fileTypes, i);
        	}
        	// Example: a string-length byte of 5 gives an 8-byte entry, and pos then advances by 8
        	// to the next entry.
        	int fileTypeArraySize = 3 + (this.buffer[pos+2] & 0xff); // 3 header bytes plus the length of the type string
        	if (pos + fileTypeArraySize > this.buffer.length) {
        		return Arrays.copyOf(fileTypes, i);
        	}
        	byte[] fileTypeArray = new byte[fileTypeArraySize];
        	System.arraycopy(this.buffer, pos, fileTypeArray, 0, fileTypeArraySize);

            FileTypeEntry fileType = new FileTypeEntry(fileTypeArray);
            fileTypes[i] = fileType;
            pos += fileTypeArraySize;
        }
        
        return fileTypes;
    }
    
    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        // Reparses the buffer each time it is called, so a truncated response prints only the
        // complete entries.
        FileTypeEntry[] fileTypes = this.getFileTypes();
        for(int i = 0; i < fileTypes.length; i++) {
            sb.append(" [").append(i).append("]=").append(fileTypes[i].toString());
        }
    	return String.format(Locale.getDefault(), "[supported file types response] msg id: %1$d, length: %2$d, request msg id: %3$d, file types: %4$s, crc: %5$d", 
    			getMessageId(), getLength(), getRequestId(), sb.toString(), getCrc());
    }
    
    public class FileTypeEntry {
        public byte fileDataType = -1;
        public byte fileSubType = -1;
        public byte stringSize = -1;
        public String fileTypeString = null;
        
        public FileTypeEntry(byte[] byets) {
            fileDataType = byets[0];
            fileSubType = byets[1];
            stringSize = byets[2];
            // Clamps the copy to the bytes actually present, so a stated size larger than the
            // array copies only what exists. The bytes are decoded with the platform default
            // charset.
            int length = Math.max(0, Math.min(stringSize & 0xff, byets.length - 3));
            byte[] dest = new byte[length];
            System.arraycopy(byets, 3, dest, 0, length);
            fileTypeString = new String(dest);
        }

        public byte getFileSubType() {
            return fileSubType;
        }

        public String getFileTypeString() {
            return fileTypeString;
        }

        @Override
        public String toString() {
        	return String.format(Locale.getDefault(), "fileDataType: %1$d, fileSubType: %2$d, garminDeviceFileTypeStringSize: %3$d, garminDeviceFileTypeString: %4$s", 
        			fileDataType, fileSubType, stringSize, fileTypeString);
        }

    }
}
