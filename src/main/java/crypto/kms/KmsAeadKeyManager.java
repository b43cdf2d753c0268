/*
 * Serves AEADs whose key lives in a remote key service: the stored key holds only params with a
 * key URI and a version, with no secret bytes. When a primitive is requested, the URI picks a
 * client from KmsClientRegistry, and that client returns the AEAD for the same URI. New keys are
 * built by copying the requested format into the params and stamping version 0, so creating a key
 * never contacts the service. register adds one instance of this manager to KeyRegistry and passes
 * newKeyAllowed through.
 */
package crypto.kms;

import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import crypto.AeadPrimitive;
import crypto.KeyManagerBase;
import crypto.KeyRegistry;
import crypto.KmsClientRegistry;

import java.security.GeneralSecurityException;

import protos.KmsAeadKeyFormatProto;
import protos.KmsAeadKeyProto;

import primitives.KeyValidators;

public class KmsAeadKeyManager extends KeyManagerBase<KmsAeadKeyProto> {

    @Override
    public void validateKey(KmsAeadKeyProto keyProto) throws GeneralSecurityException {
        // Only the version is checked here; the key URI is not examined until getPrimitive hands
        // it to KmsClientRegistry.
        KeyValidators.validateVersion(keyProto.getVersion(), getVersion());
    }

    public KmsAeadKeyManager() {
        super(KmsAeadKeyProto.class, new PrimitiveCreator<AeadPrimitive, KmsAeadKeyProto>(AeadPrimitive.class) {
            @Override
            public AeadPrimitive getPrimitive(KmsAeadKeyProto keyProto)
                    throws GeneralSecurityException {
                // The same URI both selects the client and names the key within that client.
                final String keyUri = keyProto.getParams().getKeyUri();
                return KmsClientRegistry.forUri(keyUri).getAead(keyUri);
            }
        });
    }

    public static void register(boolean newKeyAllowed) throws GeneralSecurityException {
        KeyRegistry.registerKeyManager(new KmsAeadKeyManager(), newKeyAllowed);
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.KmsAeadKey";
    }

    public int getVersion() {
        // Stamped into every key by createKey and compared by validateKey, so the two must change
        // together.
        return 0;
    }

    @Override
    public KeyCreator<KmsAeadKeyFormatProto, KmsAeadKeyProto> keyCreator() {
        return new KeyCreator<KmsAeadKeyFormatProto, KmsAeadKeyProto>(KmsAeadKeyFormatProto.class) {
            @Override
            public KmsAeadKeyProto createKey(KmsAeadKeyFormatProto format) {
                // The format becomes the params unchanged, so no key bytes are generated.
                return KmsAeadKeyProto.newBuilder()
                        .setParams(format)
                        .setVersion(getVersion())
                        .build();
            }

            @Override
            public KmsAeadKeyFormatProto parseKeyFormat(ByteString byteString)
                    throws InvalidProtocolBufferException {
                return KmsAeadKeyFormatProto.parseFrom(byteString, ExtensionRegistryLite.b());
            }

            @Override
            public void validateKeyFormat(KmsAeadKeyFormatProto format) {
            }
        };
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        return KeyData.KeyMaterialType.REMOTE;
    }

    @Override
    public KmsAeadKeyProto parseKey(ByteString byteString)
            throws InvalidProtocolBufferException {
        return KmsAeadKeyProto.parseFrom(byteString, ExtensionRegistryLite.b());
    }
}
