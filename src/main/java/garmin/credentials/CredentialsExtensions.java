/*
 * Moves a CredentialsService message into and out of the credentialsService extension of a
 * GDISmartProto.Smart message. Reading goes through extractCredentials, and writing goes through
 * toSmart or setCredentials. buildSmart finishes a builder before wrapping the result. Parsing
 * needs a registry prepared by registerExtensions, otherwise the extension is not recognised when
 * read from bytes.
 */
package garmin.credentials;

import com.garmin.proto.generated.GDICredentials;
import com.garmin.proto.generated.GDICredentialsExtension;
import com.garmin.proto.generated.GDISmartProto;
import com.google.protobuf.ExtensionRegistryLite;

public class CredentialsExtensions {

    public CredentialsExtensions() {
    }

    /**
     * Returns null both for a null message and for a message without the extension, so callers
     * cannot tell these two cases apart.
     */
    public static GDICredentials.CredentialsService extractCredentials(GDISmartProto.Smart smart) {
        if (smart != null && smart.hasExtension(GDICredentialsExtension.credentialsService)) {
            return smart.getExtension(GDICredentialsExtension.credentialsService);
        } else {
            return null;
        }
    }

    @Deprecated
    public static GDISmartProto.Smart toSmart(GDICredentials.CredentialsService credentials) {
        GDISmartProto.Smart.Builder pbSmartBuilder = GDISmartProto.Smart.newBuilder();
        setCredentials(pbSmartBuilder, credentials);
        return pbSmartBuilder.build();
    }

    @Deprecated
    public static void setCredentials(GDISmartProto.Smart.Builder pbSmartBuilder, GDICredentials.CredentialsService credentials) {
        pbSmartBuilder.setExtension(GDICredentialsExtension.credentialsService, credentials);
    }

    public static GDISmartProto.Smart buildSmart(GDICredentials.CredentialsService.Builder builder) {
        return toSmart(builder.build());
    }

    public static void registerExtensions(ExtensionRegistryLite registry) {
        GDICredentialsExtension.registerAllExtensions(registry);
    }
}
