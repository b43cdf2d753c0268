/*
 * Manages locally held XChaCha20-Poly1305 keys, where each key is a version number plus 32 raw key
 * bytes. createKey draws those bytes from SecureRandomBytes and ignores the contents of the
 * format. validateKey requires a matching version and exactly 32 bytes. getPrimitive wraps the
 * stored bytes in an XChaCha20Poly1305Cipher, and register adds one instance to KeyRegistry with
 * the given newKeyAllowed flag.
 */
package crypto.kms;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import crypto.AeadPrimitive;
import crypto.KeyManagerBase;
import crypto.KeyRegistry;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import protos.XChaCha20Poly1305KeyFormatProto;
import protos.XChaCha20Poly1305KeyProto;

import primitives.KeyValidators;
import primitives.SecureRandomBytes;
import primitives.XChaCha20Poly1305Cipher;

public class XChaCha20Poly1305KeyManager extends KeyManagerBase<XChaCha20Poly1305KeyProto> {

    @Override
    public void validateKey(XChaCha20Poly1305KeyProto keyProto) throws GeneralSecurityException {
        KeyValidators.validateVersion(keyProto.getVersion(), getVersion());
        // Any size other than 32 fails; for example, a 16-byte or empty value throws here.
        if (keyProto.getKeyValue()
                .size() != 32) {
            throw new GeneralSecurityException(
                    "invalid XChaCha20Poly1305Key: incorrect key length");
        }
    }

    public XChaCha20Poly1305KeyManager() {
        super(XChaCha20Poly1305KeyProto.class, new PrimitiveCreator<AeadPrimitive, XChaCha20Poly1305KeyProto>(AeadPrimitive.class) {
            @Override
            public AeadPrimitive getPrimitive(XChaCha20Poly1305KeyProto keyProto)
                    throws InvalidKeyException {
                // The cipher constructor may throw InvalidKeyException, which getPrimitive passes
                // on to its caller.
                return new XChaCha20Poly1305Cipher(keyProto.getKeyValue()
                        .z());
            }
        });
    }

    public static void register(boolean newKeyAllowed) throws GeneralSecurityException {
        KeyRegistry.registerKeyManager(new XChaCha20Poly1305KeyManager(), newKeyAllowed);
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.XChaCha20Poly1305Key";
    }

    public int getVersion() {
        // Stamped by createKey and checked by validateKey.
        return 0;
    }

    @Override
    public KeyCreator<XChaCha20Poly1305KeyFormatProto, XChaCha20Poly1305KeyProto> keyCreator() {
        return new KeyCreator<XChaCha20Poly1305KeyFormatProto, XChaCha20Poly1305KeyProto>(XChaCha20Poly1305KeyFormatProto.class) {
            @Override
            public XChaCha20Poly1305KeyProto createKey(XChaCha20Poly1305KeyFormatProto format) {
                // Generates 32 bytes, matching the length validateKey requires; the format
                // argument is never read.
                return XChaCha20Poly1305KeyProto.newBuilder()
                        .setVersion(getVersion())
                        .setKeyValue(ByteString.g(SecureRandomBytes.generate(32)))
                        .build();
            }

            @Override
            public XChaCha20Poly1305KeyFormatProto parseKeyFormat(ByteString byteString)
                    throws InvalidProtocolBufferException {
                return XChaCha20Poly1305KeyFormatProto.parseFrom(byteString, ExtensionRegistryLite.b());
            }

            @Override
            public void validateKeyFormat(XChaCha20Poly1305KeyFormatProto format) {
            }
        };
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        // SYMMETRIC because the secret bytes are stored in the key proto itself, unlike the two
        // REMOTE managers.
        return KeyData.KeyMaterialType.SYMMETRIC;
    }

    @Override
    public XChaCha20Poly1305KeyProto parseKey(ByteString byteString)
            throws InvalidProtocolBufferException {
        return XChaCha20Poly1305KeyProto.parseFrom(byteString, ExtensionRegistryLite.b());
    }
}
