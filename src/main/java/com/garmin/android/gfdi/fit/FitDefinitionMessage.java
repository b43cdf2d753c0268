/*
 * Builds an outgoing FIT definition message (id 0x1393) by serializing a FitMessageDefinition into
 * the payload, or rewraps a received one. Serialization goes through a byte stream. The bytes are
 * then copied over the CRC slot, and the length field is enlarged to cover them.
 */
package com.garmin.android.gfdi.fit;

import com.garmin.android.gfdi.framework.MessageBase;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import shared.fit.codec.FitMessageDefinition;

public class FitDefinitionMessage extends MessageBase {
    /**
     * The implicit MessageBase() call allocates the maximum buffer; setting the length to 6 marks
     * an empty payload before the definition is appended.
     */
    public FitDefinitionMessage(FitMessageDefinition fitDefMessage) {
        setMessageId(0x1393);
        setLength(6);
        writeFitDefinition(fitDefMessage);
    }
    
    public FitDefinitionMessage(MessageBase msg) {
        super(msg);
    }
    
    public void writeFitDefinition(FitMessageDefinition fitDefMessage) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        fitDefMessage.write(bos);
        byte[] soup = bos.toByteArray();
        
        // The payload starts at the old CRC slot. For example, length 6 puts the first byte at
        // offset 4, and 12 serialized bytes give length 18, with the CRC then at 16 and 17.
        int payloadStart = getLength() - 2;
        System.arraycopy(soup, 0, buffer, payloadStart, soup.length);
        setLength(getLength() + soup.length);
    }
    
	@Override
	public String toString() {
		return String.format(
			Locale.getDefault(),
			"[fit definition] msg id: %1$d, length: %2$d, crc: 0x%3$04x",
			getMessageId(), getLength(), getCrc());
	}
}
