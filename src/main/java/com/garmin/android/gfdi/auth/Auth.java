package com.garmin.android.gfdi.auth;

import android.text.TextUtils;
import android.util.SparseArray;

import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import devicesdk.core.comm.protocol.crypto.CryptoUtil;

/**
 * Helper class including various functions needed to calculate different GFDI authentication related values.
 */
public class Auth {
    /**
     * List of supported encryption algorithms.
     */
    public static final EncryptionAlgorithm[] supportedAlgorithms =
            new EncryptionAlgorithm[]{EncryptionAlgorithm.XXTEA};

    public static final Logger logger = LoggerFactory.getLogger("GFDI#" + Auth.class.getSimpleName());

    /**
     * Encryption algorithms dictionary to help with value to enum conversion.
     */
    public enum EncryptionAlgorithm {
        XXTEA(0),
        AES_128(1);

        public static final SparseArray<EncryptionAlgorithm> algorithmDictionary;

        static {
            // Keyed by the numeric value so that a wire value maps back to its constant.
            algorithmDictionary = new SparseArray<>(EncryptionAlgorithm.values().length);

            for (EncryptionAlgorithm algorithm : EncryptionAlgorithm.values()) {
                algorithmDictionary.put(algorithm.value, algorithm);
            }
        }

        private EncryptionAlgorithm(int value) {
            this.value = value;
        }

        public final int value;

        public byte getValue() {
            // Narrowed to a byte; a value above 127 would turn negative.
            return (byte) value;
        }
    }

    ;

    /**
     * Generate random segment to be used for authentication and key exchange.
     *
     * @return Buffer contain random numbers.
     */
    public static byte[] generateRandomBytes() {
        // Allocate buffer for random numbers.
        byte[] randomBytes = new byte[16];

        // Generate random numbers.
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(randomBytes);

        logger.trace("r=" + bytesToHex(randomBytes));

        return randomBytes;
    }

    /**
     * Provide supported encryption algorithms in form of bitmask, starting with bit 0 set and
     * shifting the accumulated mask by the value of each supported algorithm.
     *
     * @return The bit mask represents the supported encryption algorithms.
     */
    public static int computeAlgorithmMask() {
        // With only XXTEA (value 0) listed, 1 | (1 << 0) leaves the mask at 1. Adding AES_128
        // (value 1) would give 1 | (1 << 1) = 3. Each step shifts the whole accumulated mask, not
        // a single bit.
        int mask = (1 << 0);

        for (int i = 0; i < supportedAlgorithms.length; i++) {
            mask |= (mask << supportedAlgorithms[i].getValue());
        }

        return mask;
    }

    /**
     * Calculate the session key by encrypting the concatenated diversifiers with the long term key.
     *
     * @param lt  Long term key.
     * @param k1  First session key diversifier (first 8 bytes are used).
     * @param ek1 Second session key diversifier (first 8 bytes are used).
     * @return Derived session key.
     */
    public static byte[] deriveSessionKey(byte[] lt, byte[] k1, byte[] ek1) {
        // Both diversifiers need at least 8 bytes; only their first 8 are used, with k1 first and
        // ek1 second.
        byte[] ek = new byte[16];
        System.arraycopy(k1, 0, ek, 0, 8);
        System.arraycopy(ek1, 0, ek, 8, 8);

        return CryptoUtil.encrypt(ek, lt, false);
    }

    /**
     * Parses a string to an array of bytes.
     *
     * @param s The string to parse.
     * @return An array containing the parsed bytes or null if the input string is empty or parsing failed.
     */
    public static byte[] parseIntToBytes(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                // Non-digits, or values outside int range such as "2147483648", throw and give
                // null; a leading minus sign is accepted.
                int pairingCode = Integer.parseInt(s);
                return CryptoUtil.intToBytes(pairingCode);
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Encrypts twice with the long term key, mixing in the MAC after the first pass and the nonce
     * before the second.
     */
    public static byte[] computeEncryptedLtk(byte[] ltkKey, byte[] nonce, String mac) {
        byte[] empty16Byte = new byte[16];
        // The nonce must be 16 bytes, since xorBytes returns null on a length mismatch.
        byte[] x1 = Auth.xorBytes(nonce, empty16Byte);
        byte[] x2 = CryptoUtil.encrypt(x1, ltkKey, false);

        // The first encryption must also yield 16 bytes to match the 16-byte MAC buffer, or this
        // gives null.
        byte[] x3 = Auth.xorBytes(x2, macToBytes(mac));

        byte[] eanonce = Auth.xorBytes(x3, nonce);
        return CryptoUtil.encrypt(eanonce, ltkKey, false);
    }

    /**
     * Computes the XOR of each byte in the arrays of equal size.
     *
     * @param a Array A
     * @param b Array B
     * @return The XOR computed of each bytes in the two arrays. Null if one of the arrays is null or if they do not have equal size.
     */
    public static byte[] xorBytes(byte[] a, byte[] b) {
        byte[] c = null;

        if (a != null && b != null && a.length == b.length) {
            c = new byte[a.length];
            for (int i = 0; i < a.length; i++) {
                c[i] = (byte) (a[i] ^ b[i]);
            }
        }

        return c;
    }

    public static byte[] macToBytes(String mac) {
        // Needs at least six colon-separated hex groups. Extra groups are ignored, and a non-hex
        // group throws NumberFormatException.
        String[] ss = mac.split("[:]");

        int size = 16;
        byte[] out = new byte[size];
        int j = 0;
        // Bytes are stored in reverse order: "AA:BB:CC:DD:EE:FF" gives FF EE DD CC BB AA, followed
        // by ten zero bytes to fill 16.
        for (int i = 5; i >= 0; i--) {
            int a = Integer.parseInt(ss[i], 16);
            out[j++] = (byte) (a & 0xFF);
        }
        return out;
    }

    /**
     * Compute the session key from the long term key and both session key diversifiers.
     *
     * @param secretKey The long term key.
     * @param rk        The master session key diversifier.
     * @param ek        The slave session key diversifier.
     * @return Session key which will be used to encrypt and decrypt future transactions.
     */
    public static byte[] computeSessionKey2(byte[] secretKey, byte[] rk, byte[] ek) {
        if (secretKey == null) {
            logger.error(".computeSessionKey(): ltk is null");
            return null;
        } else if (rk == null) {
            logger.error(".computeSessionKey(): masterSkd is null");
            return null;
        } else if (ek == null) {
            logger.error(".computeSessionKey(): slaveSkd is null");
            return null;
        } else {
            byte[] key = new byte[16];

            // Concatenate ek and rk.
            System.arraycopy(ek, 0, key, 0, 8);
            // The order is ek then rk, the reverse of deriveSessionKey's layout; swapping the
            // arguments yields a different key.
            System.arraycopy(rk, 0, key, 8, 8);

            return CryptoUtil.encrypt(key, secretKey, false);
        }
    }

    /**
     * Segment encryption, truncated to 16 bytes.
     *
     * @param lt  Long term key
     * @param msg Buffer should be encrypted
     * @return Encrypted segment
     */
    public static byte[] encryptBlock(byte[] lt, byte[] msg) {
        byte[] enc = CryptoUtil.cipherBlock(lt, msg, false);
        byte[] e = new byte[16];
        // The cipher output must be at least 16 bytes; anything past 16 is dropped.
        System.arraycopy(enc, 0, e, 0, e.length);

        return e;
    }

    public static String bytesToHex(byte[] bytes) {
        String str;
        if (bytes != null && bytes.length > 0) {
            StringBuffer bytesString = new StringBuffer("[ ");
            for (int i = 0; i < bytes.length; ++i) {
                // A byte formats as unsigned here, so {0x0A, (byte) 0xFF} yields "[ 0A FF ]".
                bytesString.append(String.format("%02X", bytes[i]));
                bytesString.append(" ");
            }
            bytesString.append("]");
            str = bytesString.toString();
        } else {
            // Null and empty arrays both print this text.
            str = "[None]";
        }
        return str;
    }
}
