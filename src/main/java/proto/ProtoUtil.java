package proto;

import com.garmin.proto.generated.GDICore;
import com.garmin.proto.generated.GDIGNCS;
import com.garmin.proto.generated.GDISmartProto;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * The notification (GNCS) service in the Smart envelope (extension 17), and its capabilities in
 * the core feature capabilities exchange.
 */
public class ProtoUtil {

    /**
     * Returns null for a message without the GNCS service.
     */
    public static GDIGNCS.Service parseService(GDISmartProto.Smart smart) {
        return smart != null && smart.hasExtension(GDIGNCS.gncsService)
                ? smart.getExtension(GDIGNCS.gncsService)
                : null;
    }

    public static GDISmartProto.Smart createSmart(GDIGNCS.Service.Builder service) {
        return GDISmartProto.Smart.newBuilder().setExtension(GDIGNCS.gncsService, service.build()).build();
    }

    /**
     * A parsed message exposes the service only if this registry was passed to the parser.
     */
    public static void registerExtensions(ExtensionRegistryLite registry) {
        GDIGNCS.registerAllExtensions(registry);
    }

    /**
     * Puts the GNCS capabilities request into the feature capabilities request, merged into one
     * already there.
     */
    public static void mergeCapabilitiesRequest(GDICore.FeatureCapabilitiesRequest.Builder capabilities,
                                                GDIGNCS.CapabilitiesRequest.Builder gncsRequest) {
        GDIGNCS.CapabilitiesRequest request = gncsRequest.build();
        if (capabilities.hasExtension(GDIGNCS.CapabilitiesRequest.gncsRequest)) {
            request = capabilities.getExtension(GDIGNCS.CapabilitiesRequest.gncsRequest).toBuilder().mergeFrom(request).build();
        }
        capabilities.setExtension(GDIGNCS.CapabilitiesRequest.gncsRequest, request);
    }

    /**
     * Returns null when the device reported no GNCS capabilities.
     */
    public static GDIGNCS.CapabilitiesResponse parseCapabilitiesResponse(GDICore.FeatureCapabilitiesResponse capabilities) {
        return capabilities.hasExtension(GDIGNCS.CapabilitiesResponse.gncsResponse)
                ? capabilities.getExtension(GDIGNCS.CapabilitiesResponse.gncsResponse)
                : null;
    }
}
