/*
 * Read-only view over a received message whose payload is one algorithm byte at offset 4, followed
 * by 32 encrypted bytes from offset 5. It wraps an existing MessageBase and adds getters and a log
 * string.
 */
package com.garmin.android.gfdi.auth;

import com.garmin.android.gfdi.framework.MessageBase;

import java.util.Locale;

import app.io.binary.ByteFormatter;

public class LtkKeyDistributionMessage extends MessageBase {

    /**
     * {@inheritDoc}
     */
    public LtkKeyDistributionMessage(MessageBase message) {
        super(message);
    }

    /**
     * Get encrypted data: 32 bytes.
     *
     * @return 32 bytes of encrypted data.
     */
    public byte[] getEncryptedData() {
        // Copies buffer bytes 5 through 36 into a fresh array. The buffer must hold at least 37
        // bytes, or arraycopy throws IndexOutOfBoundsException.
        byte[] data = new byte[32];
        System.arraycopy(buffer, 5, data, 0, data.length);

        return data;
    }

    /**
     * Get ltk key distribution encryption algorithm.
     *
     * @return encryption algorithm.
     */
    public byte getEncryptionAlgorithm() {
        // Returns the raw byte without mapping it to Auth.EncryptionAlgorithm, where 0 would be
        // XXTEA.
        return buffer[4];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        String msgPlainText = String
                .format(Locale.getDefault(),
                        "[ltk key distribution]"
                                + " msg id: %1$d,"
                                + " length: %2$d,"
                                + " encryption algorithm: %3$d,"
                                + " encrypted data: %4$s,"
                                + " crc: 0x%5$04x",
                        getMessageId(),
                        getLength(),
                        getEncryptionAlgorithm(),
                        ByteFormatter.toHexString(getEncryptedData()),
                        getCrc()
                );

        return msgPlainText;
    }
}
