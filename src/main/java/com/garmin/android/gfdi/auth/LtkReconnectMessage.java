package com.garmin.android.gfdi.auth;

import com.garmin.android.gfdi.framework.MessageBase;

/**
 * An ltk key reconnect message (0x13EE)
 */
public class LtkReconnectMessage extends MessageBase {

    /**
     * Creates a reconnection ltk key message.
     */
    public LtkReconnectMessage(byte[] encryptedDiversifier, byte[] encryptNonce) {
        // Sixteen bytes: a 2-byte diversifier at bytes 4-5 and 8 random bytes at bytes 6-13.
        super(16);

        // 5102 is 0x13EE.
        setMessageId(5102);
        setEncryptDiversifier(encryptedDiversifier);
        setRandomNumber(encryptNonce);
        setLength(16);
    }

    /**
     * Set the 2-byte encrypt diversifier.
     *
     * @param encryptDiversifier The encrypt diversifier, must be 2 bytes.
     */
    public void setEncryptDiversifier(byte[] encryptDiversifier) {
        int len = 0;
        if (encryptDiversifier != null) {
            len = encryptDiversifier.length;
        }
        // Null counts as length 0 and throws like any other wrong length, so the constructor fails
        // instead of building a partly filled message.
        if (len != 2) {
            throw new IllegalArgumentException("Encrypt Diversifier must be 2 bytes");
        }
        System.arraycopy(encryptDiversifier, 0, buffer, 4, len);
    }

    /**
     * Set the random number.
     *
     * @param randomNumber Block of random data of 8 bytes.
     */
    public void setRandomNumber(byte[] randomNumber) {
        int len = 0;
        if (randomNumber != null) {
            len = randomNumber.length;
        }
        if (len != 8) {
            throw new IllegalArgumentException("Random Number must be 8 bytes");
        }
        System.arraycopy(randomNumber, 0, buffer, 6, len);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Prints only the id, leaving the diversifier and nonce out of the text.
        String msgPlainText = "[ltk reconnect]"
                + " msg id:" + getMessageId();

        return msgPlainText;
    }
}
