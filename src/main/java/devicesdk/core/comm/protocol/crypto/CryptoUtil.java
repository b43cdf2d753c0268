package devicesdk.core.comm.protocol.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 block encryption for the pairing and session key computations.
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    /**
     * Encrypts data with key (AES, ECB, no padding). With reverse, key and data are taken in
     * reversed byte order and the result is reversed back.
     */
    public static byte[] encrypt(byte[] data, byte[] key, boolean reverse) {
        return cipherBlock(key, data, reverse);
    }

    /** As {@link #encrypt}, with the key first. */
    public static byte[] cipherBlock(byte[] key, byte[] data, boolean reverse) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(reverse ? reversed(key) : key, "AES"));
            byte[] result = cipher.doFinal(reverse ? reversed(data) : data);
            return reverse ? reversed(result) : result;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /** The value as a 16-byte little-endian number, as used for a key made from a passkey. */
    public static byte[] intToBytes(int value) {
        byte[] out = new byte[16];
        for (int i = 0; i < 4; i++) {
            out[i] = (byte) (value >> (8 * i));
        }
        return out;
    }

    private static byte[] reversed(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = bytes[bytes.length - 1 - i];
        }
        return out;
    }
}
