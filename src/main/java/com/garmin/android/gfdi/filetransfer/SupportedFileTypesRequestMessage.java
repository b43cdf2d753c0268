/*
 * Builds a six-byte request with message id 5031 and length 6, carrying no fields of its own.
 * toString prints the checksum as at least four hex digits.
 */
package com.garmin.android.gfdi.filetransfer;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

public class SupportedFileTypesRequestMessage extends MessageBase {

    public SupportedFileTypesRequestMessage() {
        super(6);
        setMessageId(5031);
        setLength(6);
    }
    
    @Override
	public String toString() {
    	return String.format(Locale.ENGLISH, "[supported file types request] msg id: %1$d, length: %2$d, crc: 0x%3$04x", getMessageId(), getLength(), getCrc());
    }
}
