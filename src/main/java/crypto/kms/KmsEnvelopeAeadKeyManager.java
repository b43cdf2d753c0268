/*
 * Builds envelope-encryption AEADs: the stored key holds params naming a remote key-encryption key
 * (KEK) URI and a DEK template. getPrimitive asks KmsClientRegistry for the client matching the
 * KEK URI and gets that KEK's AEAD. It hands that AEAD, together with the template, to
 * KmsEnvelopeAead, which generates and wraps a new DEK for each message. Creating a key only
 * copies the format into params with version 0, and no key material is held locally, which is why
 * the material type is REMOTE.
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

import protos.KmsEnvelopeAeadKeyFormatProto;
import protos.KmsEnvelopeAeadKeyProto;

import primitives.KeyValidators;

public class KmsEnvelopeAeadKeyManager extends KeyManagerBase<KmsEnvelopeAeadKeyProto> {

    @Override
    public void validateKey(KmsEnvelopeAeadKeyProto keyProto) throws GeneralSecurityException {
        // Only the version is checked; the KEK URI and DEK template are first used when
        // getPrimitive runs.
        KeyValidators.validateVersion(keyProto.getVersion(), getVersion());
    }

    public KmsEnvelopeAeadKeyManager() {
        super(KmsEnvelopeAeadKeyProto.class, new PrimitiveCreator<AeadPrimitive, KmsEnvelopeAeadKeyProto>(AeadPrimitive.class) {
            @Override
            public AeadPrimitive getPrimitive(KmsEnvelopeAeadKeyProto keyProto)
                    throws GeneralSecurityException {
                final String kmsKeyUri = keyProto.getParams().getKekUri();
                // The remote AEAD only ever sees DEKs; message bytes are encrypted locally by
                // KmsEnvelopeAead.
                final AeadPrimitive dekAead = KmsClientRegistry.forUri(kmsKeyUri).getAead(kmsKeyUri);
                return new KmsEnvelopeAead(keyProto.getParams().getDekTemplate(), dekAead);
            }
        });
    }

    public static void register(boolean newKeyAllowed) throws GeneralSecurityException {
        KeyRegistry.registerKeyManager(new KmsEnvelopeAeadKeyManager(), newKeyAllowed);
    }

    @Override
    public String getKeyType() {
        return "type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey";
    }

    public int getVersion() {
        // Written by createKey and compared by validateKey, so the two stay in step.
        return 0;
    }

    @Override
    public KeyCreator<KmsEnvelopeAeadKeyFormatProto, KmsEnvelopeAeadKeyProto> keyCreator() {
        return new KeyCreator<KmsEnvelopeAeadKeyFormatProto, KmsEnvelopeAeadKeyProto>(KmsEnvelopeAeadKeyFormatProto.class) {
            @Override
            public KmsEnvelopeAeadKeyFormatProto parseKeyFormat(ByteString byteString)
                    throws InvalidProtocolBufferException {
                return KmsEnvelopeAeadKeyFormatProto.parseFrom(byteString, ExtensionRegistryLite.b());
            }

            @Override
            public KmsEnvelopeAeadKeyProto createKey(KmsEnvelopeAeadKeyFormatProto format) {
                // The format is copied whole into params, so the template stored here decides the
                // DEK type for every later encryption under this key.
                return KmsEnvelopeAeadKeyProto.newBuilder().setParams(format).setVersion(getVersion()).build();
            }

            @Override
            public void validateKeyFormat(KmsEnvelopeAeadKeyFormatProto format) {
            }
        };
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        return KeyData.KeyMaterialType.REMOTE;
    }

    @Override
    public KmsEnvelopeAeadKeyProto parseKey(ByteString byteString)
            throws InvalidProtocolBufferException {
        return KmsEnvelopeAeadKeyProto.parseFrom(byteString, ExtensionRegistryLite.b());
    }
}
