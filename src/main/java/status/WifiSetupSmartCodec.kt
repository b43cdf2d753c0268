package status

import com.garmin.proto.generated.GDIWifiSetup
import com.garmin.proto.generated.GDISmartProto.Smart
import com.google.protobuf.ExtensionRegistryLite

/**
 * The Wi-Fi setup service in the Smart envelope (extension 14).
 */
object WifiSetupSmartCodec {
    fun registerExtensions(registry: ExtensionRegistryLite) = GDIWifiSetup.registerAllExtensions(registry)

    fun createSmart(service: GDIWifiSetup.WifiSetupService.Builder): Smart =
        Smart.newBuilder().setExtension(GDIWifiSetup.wifiSetupService, service.build()).build()

    /**
     * Null when the message carries no such service.
     */
    fun getService(smart: Smart): GDIWifiSetup.WifiSetupService? =
        if (smart.hasExtension(GDIWifiSetup.wifiSetupService)) smart.getExtension(GDIWifiSetup.wifiSetupService) else null
}
