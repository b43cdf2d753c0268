package findmywatch;

import com.garmin.proto.generated.GDIFindMyWatch;
import com.garmin.proto.generated.GDISmartProto;
import com.google.protobuf.ExtensionRegistryLite;

/**
 * The find-my-watch service in the Smart envelope (extension 6).
 */
public class GDIFindMyWatchUtil {

    public static GDISmartProto.Smart createSmart(GDIFindMyWatch.FindMyWatchService service) {
        return GDISmartProto.Smart.newBuilder().setExtension(GDIFindMyWatch.findMyWatchService, service).build();
    }

    /**
     * Returns null for a null message or one without the service.
     */
    public static GDIFindMyWatch.FindMyWatchService parseService(GDISmartProto.Smart smart) {
        return smart != null && smart.hasExtension(GDIFindMyWatch.findMyWatchService)
                ? smart.getExtension(GDIFindMyWatch.findMyWatchService)
                : null;
    }

    public static void registerExtensions(ExtensionRegistryLite registry) {
        GDIFindMyWatch.registerAllExtensions(registry);
    }
}
