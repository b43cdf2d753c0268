package status

import com.garmin.proto.generated.GDIInReachWeather
import com.garmin.proto.generated.GDISmartProto.Smart
import com.google.protobuf.ExtensionRegistryLite

/**
 * The inReach weather service in the Smart envelope (extension 10).
 */
object SmartServiceCodec {
    fun registerExtensions(registry: ExtensionRegistryLite) = GDIInReachWeather.registerAllExtensions(registry)

    fun createSmart(service: GDIInReachWeather.InReachWeatherService.Builder): Smart =
        Smart.newBuilder().setExtension(GDIInReachWeather.inreachWeatherService, service.build()).build()

    /**
     * Null when the message carries no such service.
     */
    fun getService(smart: Smart): GDIInReachWeather.InReachWeatherService? =
        if (smart.hasExtension(GDIInReachWeather.inreachWeatherService)) smart.getExtension(GDIInReachWeather.inreachWeatherService) else null
}
