package multilink2

import com.garmin.android.deviceinterface.connection.ble.ServiceType
import com.garmin.device.realtime.RealTimeDataType
import app.device5.ClientConfiguration
import multilink3.HandlerRegistry
import realtime.RealTimeUuids
import app.realtime2.RealTimeDataManager
import java.util.UUID

/**
 * Helpers that reconcile a device's reported client configuration with the registered handlers and
 * real-time data types.
 */
object MultiLinkUtils {

    @JvmStatic
    fun collectMultiLinkIds(mClientConfig: ClientConfiguration): Set<Int> {
        // The registry's ids are copied into a new set, so the additions below do not change the
        // registry. Duplicate ids collapse.
        val collected = HashSet(HandlerRegistry.getRegisteredIds())

        // always include multilink id 1
        collected.add(1)

        // collect all registered real time data types
        val realTimeTypes = RealTimeDataManager.getInstance().getRegisteredTypes()

        collected.addAll(realTimeTypes.map { it.multiLinkId })

        val configuredServices = mClientConfig.typeableServiceTypes

        // add the multilink ids of the services in the reported client config
        configuredServices.forEach {
            // Services without a multilink service or id are skipped.
            if (it.multiLinkService?.multilinkId != null) {
                collected.add(it.multiLinkService.multilinkId)
            }
        }

        return collected
    }

    @JvmStatic
    fun syncRealTimeServices(config: ClientConfiguration) {
        // Any Throwable is swallowed, so callers cannot tell whether the data types changed.
        try {
            // The emptiness check keeps an empty service list from triggering a reset.
            if (config.typeableServiceTypes.isNotEmpty() && config.typeableServiceTypes.containsAll(ServiceType.getRealTimeServiceTypes())) {
                // the device reports all real time services
                RealTimeDataManager.resetDataTypes()
            } else if (RealTimeDataManager.getInstance().getRegisteredTypes().isEmpty()) {
                // manually associate the respective real time data types to the reported multilink service
                val rtServices = RealTimeDataType.values().mapNotNull { type ->
                    config.typeableServiceTypes.find { st -> st.multiLinkService?.multilinkId == type.multiLinkId }?.let { st ->
                        type
                    }
                }
                // If no reported service matches a real-time type's multilink id, the registered
                // types stay empty.
                if (rtServices.isNotEmpty()) {
                    // Resets the set of real time services to those manually associated given the device config
                    RealTimeDataManager.resetDataTypes(rtServices)
                }
            }
        } catch (ignored: Throwable) {
            // failures are ignored
        }
    }

    @JvmStatic
    fun mapToUuids(rtServices: Collection<RealTimeDataType>): List<UUID> {
        // Types with no entry in typeToUuid are dropped, so the result can be shorter than the
        // input. Input order is kept.
        return rtServices.mapNotNull { RealTimeUuids.typeToUuid[it] }
    }
}
