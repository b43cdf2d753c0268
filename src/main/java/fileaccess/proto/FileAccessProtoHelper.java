/*
 * Moves a file access service message into and out of the Smart protobuf envelope, where it is
 * carried as the fileAccessService extension. Reads go through getFileAccessService, writes go
 * through the builder helpers, and registerExtensions prepares a registry for parsing.
 */
package fileaccess.proto;

import com.garmin.proto.generated.GDIFileAccess;
import com.garmin.proto.generated.GDIFileAccessExtension;
import com.garmin.proto.generated.GDISmartProto;
import com.google.protobuf.ExtensionRegistryLite;

public class FileAccessProtoHelper {

    /**
     * Returns null rather than a default message when the envelope is null or lacks the extension,
     * so callers must check for null.
     */
    public static GDIFileAccess.Service getFileAccessService(GDISmartProto.Smart smart) {
        return smart != null
                && smart.hasExtension(GDIFileAccessExtension.fileAccessService)
                ? smart.getExtension(GDIFileAccessExtension.fileAccessService)
                : null;
    }

    @Deprecated
    public static GDISmartProto.Smart buildSmart(GDIFileAccess.Service service) {
        GDISmartProto.Smart.Builder smartBuilder = GDISmartProto.Smart.newBuilder();
        setFileAccessService(smartBuilder, service);
        return smartBuilder.build();
    }

    public static GDISmartProto.Smart buildSmartFromBuilder(GDIFileAccess.Service.Builder serviceBuilder) {
        return buildSmart(serviceBuilder.build());
    }

    /**
     * A Smart message must be parsed with a registry filled here for getFileAccessService to find
     * the extension.
     */
    public static void registerExtensions(ExtensionRegistryLite registry) {
        GDIFileAccessExtension.registerAllExtensions(registry);
    }

    @Deprecated
    public static void setFileAccessService(GDISmartProto.Smart.Builder builder, GDIFileAccess.Service service) {
        builder.setExtension(GDIFileAccessExtension.fileAccessService, service);
    }

}
