/*
 * Builds an outgoing FIT data message (id 0x1394) by serializing a FitMessage into the payload, or
 * rewraps a received one. The serialized bytes are written where the CRC slot was. The length
 * field is then grown so the CRC slot moves behind the new bytes.
 */
package com.garmin.android.gfdi.fit;

import com.garmin.android.gfdi.framework.MessageBase;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import shared.fit.codec.FitMessage;

public class FitDataMessage extends MessageBase {
    /**
     * Gets the full-size buffer from MessageBase() and then sets the length field to 6, an empty
     * payload, so writeFitData can append.
     */
    public FitDataMessage() {
        setMessageId(0x1394);
        setLength(6);
    }
    
    public FitDataMessage(FitMessage fitMessage) {
        this();
        writeFitData(fitMessage);
    }

    public FitDataMessage(MessageBase msg) {
        super(msg);
    }

    public void writeFitData(FitMessage fitMessage) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        fitMessage.write(bos);
        byte[] soup = bos.toByteArray();
        
        // Length minus 2 is the current CRC slot, which is where the payload ends. For example,
        // length 6 gives offset 4, and writing 20 bytes raises the length to 26. The serialized
        // bytes must fit in the buffer or arraycopy throws.
        int payloadStart = getLength() - 2;
        System.arraycopy(soup, 0, buffer, payloadStart, soup.length);
        setLength(getLength() + soup.length);
    }
    
	@Override
	public String toString() {
		return String.format(
			Locale.getDefault(),
			"[fit data] msg id: %1$d, length: %2$d, crc: 0x%3$04x",
			getMessageId(), getLength(), getCrc());
	}
}
