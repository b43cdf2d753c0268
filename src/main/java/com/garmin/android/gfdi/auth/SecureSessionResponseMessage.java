/*
 * Builds a 25-byte reply to a secure session message in which a 16-byte block starting at offset 7
 * is encrypted with the caller's key. The constructor writes the response code at 7 and a 4-byte
 * random seed at 15, then encrypts bytes 7 to 22 in place. The plaintext seed stays available
 * through getRandomSeed after the buffer holds only ciphertext.
 */
package com.garmin.android.gfdi.auth;

import com.garmin.android.gfdi.framework.MessageBase;
import com.garmin.android.gfdi.framework.ResponseBase;

import java.security.SecureRandom;

import devicesdk.core.comm.protocol.crypto.CryptoUtil;

public class SecureSessionResponseMessage extends ResponseBase {

    public SecureSessionResponseMessage(byte responseCode, byte[] keyData) {
        super(25);
        setLength(25);
    	setRequestId(5111);
        setResponseCode(responseCode);
        // The code and the seed must both be in the buffer before the block below is copied,
        // because the encryption reads them from there. Moving these calls after it would leave
        // both unencrypted.
        initRandomSeed();
        // Encrypt the 16 bytes starting at the response code in place
        byte[] plainData = new byte[16];
        System.arraycopy(buffer, 7, plainData, 0, 16);
        byte[] encryptedData = CryptoUtil.encrypt(plainData, keyData, false);
        System.arraycopy(encryptedData, 0, buffer, 7, 16);
    }

    /**
     * One generator shared by every instance.
     */
    static public SecureRandom random = new SecureRandom();

    /**
     * Random seed written into the message
     */
    public long randomSeed;

    /**
     * After the constructor has run, byte 7 holds ciphertext, so a later call writes a plain byte
     * over the encrypted block.
     */
    public void setResponseCode(byte responseCode) {
		buffer[7] = responseCode;
	}

    public final void initRandomSeed() {
    	byte[] seedBuffer = generateSeed();
    	System.arraycopy(seedBuffer, 0, buffer, 15, 4);
    	// The buffer copy is encrypted right after this, so this field is the only plaintext
    	// record of the seed.
    	randomSeed = MessageBase.readUnsignedInt(seedBuffer, 0);
    }

    public final byte[] generateSeed() {
        return SecureSessionResponseMessage.random.generateSeed(4);
    }

    public long getRandomSeed() {
        return randomSeed;
    }
}
