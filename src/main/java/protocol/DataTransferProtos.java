/*
 * Static helpers that put data-transfer protobuf messages into, and take them out of, extension
 * fields: the service on a Smart message, the request on a FeatureCapabilitiesRequest builder, and
 * the response on a FeatureCapabilitiesResponse.
 */
package protocol;

import com.garmin.proto.generated.GDICore;
import com.garmin.proto.generated.GDIDataTransferExtension;
import com.garmin.proto.generated.GDIDataTransferProto;
import com.garmin.proto.generated.GDISmartProto;
import com.google.protobuf.ExtensionRegistryLite;

public class DataTransferProtos {

    @Deprecated
    public static void setDataTransferService(GDISmartProto.Smart.Builder pbSmart, GDIDataTransferProto.DataTransferService dtvalue) {
        pbSmart.setExtension(GDIDataTransferExtension.dataTransferService, dtvalue);
    }

    public static void setCapabilitiesRequest(GDICore.FeatureCapabilitiesRequest.Builder pbCapReq, GDIDataTransferProto.CapabilitiesRequest.Builder pbDXReq) {
        // pbDXReq is built at this moment, so later changes to that builder do not reach pbCapReq.
        pbCapReq.setExtension(GDIDataTransferProto.CapabilitiesRequest.dataXferRequest, pbDXReq.build());
    }

    /**
     * Builds the service and wraps it through toSmart into a new Smart holding only that
     * extension.
     */
    public static GDISmartProto.Smart buildSmart(GDIDataTransferProto.DataTransferService.Builder pbSmart) {
        return DataTransferProtos.toSmart(pbSmart.build());
    }

    /**
     * Parsing a Smart with a registry lacking these extensions leaves them as unknown fields, so
     * getDataTransferService would then return null.
     */
    public static void registerExtensions(ExtensionRegistryLite registry) {
        GDIDataTransferExtension.registerAllExtensions(registry);
    }

    @Deprecated
    public static GDISmartProto.Smart toSmart(GDIDataTransferProto.DataTransferService pbDataTransferService) {
        GDISmartProto.Smart.Builder builder = GDISmartProto.Smart.newBuilder();
        setDataTransferService(builder, pbDataTransferService);
        return builder.build();
    }

    public static GDIDataTransferProto.DataTransferService getDataTransferService(GDISmartProto.Smart smart) {
        if (smart != null && smart.hasExtension(GDIDataTransferExtension.dataTransferService)) {
            return smart.getExtension(GDIDataTransferExtension.dataTransferService);
        }
        return null;
    }

    public static GDIDataTransferProto.CapabilitiesResponse getCapabilitiesResponse(GDICore.FeatureCapabilitiesResponse capabilities) {
        // Unlike getDataTransferService, there is no null check here: a null argument throws
        // NullPointerException, while a missing extension returns null.
        if (capabilities.hasExtension(GDIDataTransferProto.CapabilitiesResponse.dataXferResponse)) {
            return capabilities.getExtension(GDIDataTransferProto.CapabilitiesResponse.dataXferResponse);
        }
        return null;
    }
}
