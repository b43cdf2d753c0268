/*
 * Wraps a received session key verification message and reads its two payload fields from the
 * buffer. A one-byte encryption algorithm code sits at offset 4 and a 24-byte encrypted data block
 * at offsets 5 to 28. toString prints the algorithm as a signed number and the block in hex.
 */
package com.garmin.android.gfdi.auth;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

public class SessionKeyVerificationMessage extends MessageBase {

    public SessionKeyVerificationMessage(MessageBase baseMessage) {
        super(baseMessage);
    }

    /**
     * The encryption algorithm.
     * @return byte
     */
    public byte getEncryptionAlgorithm() {
        return buffer[4];
    }

    /**
     * Encrypted session key verification data block
     * @return byte[]
     */
    public byte[] getEncryptedData() {
        // Copied out on each call and returned as it arrived; nothing here decrypts it. A buffer
        // shorter than 29 bytes makes the copy throw.
        final byte encryptedData[] = new byte[24];
        System.arraycopy(buffer, 5, encryptedData, 0, 24);
        return encryptedData;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "[session key verification] msg id: %1$d, length: %2$d, encryption algorithm: %3$d, encrypted data: %4$s, crc: 0x%5$04x",
                getMessageId(),
                getLength(),
                getEncryptionAlgorithm(),
                ByteFormatter.toHexString(getEncryptedData()),
                getCrc());
    }
}
