/*
 * Creates an ExploreProtobufHandler for a device, giving every handler the same registry, listener
 * set, lazy request clients and ConnectionStatus2 that the factory holds.
 */
package app.devicehandler

import app.device3.DeviceJobRegistry
import com.garmin.explore.deviceinteraction.gdiAdapter.ExploreProtobufHandler
import device.pairing.SmartResponseListener
import devicelink.SmartRequestClient
import gfdi.messaging.DeviceInfo
import status.ConnectionStatus2

class ExploreProtobufHandlerFactory(
    private val deviceJobTable: DeviceJobRegistry,
    private val loggers: @JvmSuppressWildcards Set<SmartResponseListener>,
    private val requestHandlersLazy: dagger.Lazy<@JvmSuppressWildcards Set<SmartRequestClient>>,
    private val hostCapabilitiesHelper: ConnectionStatus2
) {
    /**
     * The request-client set stays behind dagger.Lazy, so this call does not resolve it.
     */
    fun createHandler(deviceInfo: DeviceInfo) = ExploreProtobufHandler(
        deviceInfo,
        deviceJobTable,
        loggers,
        requestHandlersLazy,
        hostCapabilitiesHelper
    )
}
