/*
 * Envelope encryption: each encrypt call creates a fresh data key (DEK) from the template and
 * wraps it with dekAead using empty associated data. It then encrypts the message under an AEAD
 * built locally from that DEK, using the caller's associated data. The output puts the wrapped DEK
 * ahead of the message. decrypt splits the two, unwraps the DEK through dekAead and rebuilds the
 * same local AEAD from the template's type URL.
 */
package crypto.kms;

import crypto.AeadPrimitive;
import crypto.KeyRegistry;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import protos.DekTemplate;

public final class KmsEnvelopeAead implements AeadPrimitive {

    public final DekTemplate remoteKey;
    public final AeadPrimitive dekAead;
    /**
     * Associated data used both when wrapping and when unwrapping the DEK; the two must match for
     * decrypt to succeed.
     */
    public static final byte[] EMPTY_ARRAY = {};


    public KmsEnvelopeAead(DekTemplate remoteKey, AeadPrimitive dekAead) {
        this.remoteKey = remoteKey;
        this.dekAead = dekAead;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData)
            throws GeneralSecurityException {
        // The serialized key proto is the DEK, and these same bytes are what decrypt gets back
        // from dekAead.
        final byte[] dek = KeyRegistry.newKey(remoteKey)
                .toByteArray();
        final byte[] encryptedDek = dekAead.encrypt(dek, EMPTY_ARRAY);

        final String remoteKeyUri = remoteKey.getTypeUrl();

        final AeadPrimitive aead = KeyRegistry.getPrimitive(remoteKeyUri, dek, AeadPrimitive.class);
        final byte[] encryptedMessage = aead.encrypt(plaintext, associatedData);

        return packCiphertext(encryptedDek, encryptedMessage);
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData)
            throws GeneralSecurityException {
        try {
            final ByteBuffer buffer = ByteBuffer.wrap(ciphertext);
            final int encryptedDekSize = buffer.getInt();
            // The size must be positive and fit after the 4-byte prefix: a 10-byte ciphertext
            // allows 1 to 6, and 6 passes an empty message part on to the local AEAD.
            if (encryptedDekSize <= 0 || encryptedDekSize > ciphertext.length - 4) {
                throw new GeneralSecurityException("invalid ciphertext");
            }
            final byte[] encryptedDek = new byte[encryptedDekSize];
            buffer.get(encryptedDek, 0, encryptedDekSize);
            final byte[] encryptedWrappedKey = new byte[buffer.remaining()];
            buffer.get(encryptedWrappedKey, 0, buffer.remaining());

            final byte[] dek = dekAead.decrypt(encryptedDek, EMPTY_ARRAY);
            final String remoteKeyUri = remoteKey.getTypeUrl();

            return KeyRegistry.getPrimitive(remoteKeyUri, dek, AeadPrimitive.class)
                    .decrypt(encryptedWrappedKey, associatedData);
        } catch (final IndexOutOfBoundsException | NegativeArraySizeException
                | BufferUnderflowException e) {
            throw new GeneralSecurityException("invalid ciphertext", e);
        }
    }

    // Layout: 4-byte length of the encrypted DEK, the encrypted DEK, then the encrypted message.
    public final byte[] packCiphertext(byte[] encyptedDek, byte[] encryptedMessage) {
        // Example: a 60-byte wrapped DEK and a 40-byte message give 104 bytes, starting with 60
        // written big-endian, which is ByteBuffer's default order and the order decrypt's getInt
        // reads.
        return ByteBuffer.allocate(4 + encyptedDek.length + encryptedMessage.length)
                .putInt(encyptedDek.length).put(encyptedDek).put(encryptedMessage)
                .array();
    }


}
