package app.device5

import android.content.Context
import app.legacy.connection.ConnectionManager
import app.legacy.connection.DeviceConnectionManager
import app.legacy.connection.GfdiSubscriptions
import com.garmin.device.datatypes.DeviceProfile
import gfdi.messaging.DeviceSession

/**
 * The app's device interface, one instance for the process: the connection engine over the Bluetooth managers,
 * the registry of the devices that it connected, and the host configuration that each device session uses.
 * [configure] is called once at start with the client and host configurations; the instance is created on first
 * use after that.
 */
class Gdi private constructor(
    context: Context,
    clientConfiguration: ClientConfiguration,
    val hostConfig: DeviceSession?,
) {
    private val connectionManager = ConnectionManager(context, clientConfiguration)

    init {
        // The services whose subscribers take up a device's connection.
        GfdiSubscriptions.registerServices(clientConfiguration, context)
    }

    val engine: DeviceConnectionManager
        get() = connectionManager

    val registry: DeviceRegistry
        get() = connectionManager.capabilities

    fun getDeviceRegistry(): DeviceRegistry = registry

    fun <T> getCapability(macAddress: String, capability: Class<T>): T? =
        registry.getCapability(macAddress, capability)

    fun getProfile(macAddress: String): DeviceProfile? = registry.getProfile(macAddress)

    companion object {
        /** True once [configure] has run. */
        @JvmField
        @Volatile
        var initialized = false

        private var clientConfiguration: ClientConfiguration? = null
        private var hostConfiguration: DeviceSession? = null

        @Volatile
        private var gdi: Gdi? = null

        /** The instance; [getOrCreate] (or [getInstance] with a context) must have created it. */
        @get:JvmName("instanceValue")
        val instance: Gdi
            get() = checkNotNull(gdi) { "Gdi has not been created" }

        @JvmStatic
        @Synchronized
        fun configure(context: Context, clientConfiguration: ClientConfiguration, hostConfiguration: DeviceSession?) {
            this.clientConfiguration = clientConfiguration
            this.hostConfiguration = hostConfiguration
            initialized = true
        }

        @JvmStatic
        fun getInstance(): Gdi = instance

        @JvmStatic
        fun getInstance(context: Context): Gdi = getOrCreate(context)

        /** The instance, created on the first call after [configure]. */
        @JvmStatic
        @Synchronized
        fun getOrCreate(context: Context): Gdi = gdi ?: Gdi(
            context.applicationContext,
            checkNotNull(clientConfiguration) { "Gdi.configure has not been called" },
            hostConfiguration,
        ).also { gdi = it }
    }
}
