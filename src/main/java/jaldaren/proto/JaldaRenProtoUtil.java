package jaldaren.proto;

import com.garmin.proto.generated.GDIConnectIQHTTPProto;
import com.garmin.proto.generated.GDICore;
import com.garmin.proto.generated.GDISmartProto;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * The Connect IQ HTTP service in the Smart envelope (extension 5), and its capabilities request.
 */
public class JaldaRenProtoUtil {

    /**
     * Returns null for a null message or one without the service.
     */
    public static GDIConnectIQHTTPProto.ConnectIQHTTPService getJaldaRenService(GDISmartProto.Smart smart) {
        return smart != null && smart.hasExtension(GDIConnectIQHTTPProto.connectIqHttpService)
                ? smart.getExtension(GDIConnectIQHTTPProto.connectIqHttpService)
                : null;
    }

    public static GDISmartProto.Smart buildSmartFromBuilder(GDIConnectIQHTTPProto.ConnectIQHTTPService.Builder service) {
        return GDISmartProto.Smart.newBuilder()
                .setExtension(GDIConnectIQHTTPProto.connectIqHttpService, service.build())
                .build();
    }

    /**
     * Builds the request at call time; later changes to its builder are not carried over.
     */
    public static void setCapabilitiesRequest(GDICore.FeatureCapabilitiesRequest.Builder capabilities,
                                              GDIConnectIQHTTPProto.CapabilitiesRequest.Builder request) {
        capabilities.setExtension(GDIConnectIQHTTPProto.CapabilitiesRequest.connectIqHttpRequest, request.build());
    }

    public static void registerExtensions(ExtensionRegistryLite registry) {
        GDIConnectIQHTTPProto.registerAllExtensions(registry);
    }
}
