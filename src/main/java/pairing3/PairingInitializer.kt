package pairing3

import analytics3.ConnectivityAnalytics
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import pairing.analytics.PairingCallback
import pairing.analytics2.PairingAnalytics

/**
 * Handles Bluetooth Pairing over GFDI/GDI
 *
 * Requires that a set of 4 or 5 delegates be set in order for operations to work.
 *
 */
object PairingInitializer {
    /**
     * These are lateinit, so reading any of them before initialize throws
     * UninitializedPropertyAccessException. Check isInitialized first.
     */
    @JvmStatic lateinit var serverDelegate: PairingServerDelegate
    @JvmStatic lateinit var databaseDelegate: PairingDeviceCallbacks
    @JvmStatic lateinit var dataCallback: DeviceProductInfo
    @JvmStatic lateinit var gdiAdapter: PairingGateway
    /**
     * Optional. It stays null if initialize is given null explicitly.
     */
    @JvmStatic var analyticsSink: PairingCallback? = null

    private var connectivityAnalytics : ConnectivityAnalytics? = null

    private val LOGGER: Logger = LoggerFactory.getLogger("PAIR#PairingInitializer")

    /**
     * Guards connectivityAnalytics in the enable and disable methods only. initialize itself does
     * not take this lock.
     */
    private val LOCK = Any()

    /**
     * Whether we're properly initialized
     *
     * @return whether we're initialized with the four necessary implementation delegates
     */
    var isInitialized: Boolean = false
        /**
         * Set only by initialize and never reset to false.
         */
        private set

    /**
     * Disable creating the Connectivity Analytics event, used for connection triage
     */
    fun disableConnectivityAnalytics() {
        synchronized(LOCK) {
            connectivityAnalytics?.apply {

                LOGGER.debug("Disabling Connectivity Analytics")

                // Detaches the old instance from the adapter before the reference is dropped, so
                // it stops receiving callbacks.
                gdiAdapter.removeAnalyticsListener(connectivityAnalytics!!)

                connectivityAnalytics = null
            }
        }
    }

    /**
     * Enable creating the Connectivity Analytics event, used for connection triage
     *
     * @param bleOnly Will the [ConnectivityAnalytics] only measure connections over BLE (or all)?
     * @param excludeTimeouts Will the [ConnectivityAnalytics] exclude connections that timed out?
     */
    fun enableConnectivityAnalytics(bleOnly: Boolean = true, excludeTimeouts: Boolean = true) {
        synchronized(LOCK) {
            // Plain let, not ?.let, so the null case is handled inside the block.
            connectivityAnalytics.let {
                if (it == null) {
                    LOGGER.debug("Enabling Connectivity Analytics with BleOnly: $bleOnly ExcludeTimeouts: $excludeTimeouts")
                    connectivityAnalytics = ConnectivityAnalytics(bleOnly, excludeTimeouts)
                    gdiAdapter.addAnalyticsListener(connectivityAnalytics!!)
                } else if (it.bleOnly != bleOnly || it.excludeTimeouts != excludeTimeouts) {
                    LOGGER.debug("Re-Enabling Connectivity Analytics since configuration values don't match")
                    // The JVM monitor behind synchronized is reentrant, so these nested calls take
                    // LOCK again without deadlocking.
                    disableConnectivityAnalytics()
                    enableConnectivityAnalytics(bleOnly, excludeTimeouts)
                }
            }
        }
    }

    /**
     * Initialize / configure the library delegate points
     *
     * @param dataCallback The [DeviceProductInfo] for stuff like product names, general config
     * @param gdiAdapter The [PairingGateway] instance
     * @param serverDelegate The [PairingServerDelegate] for server requests
     * @param databaseDelegate The [PairingDeviceCallbacks] for registered device data
     * @param analytics The analytics sink for analytics events
     */
    fun initialize(
        dataCallback: DeviceProductInfo,
        gdiAdapter: PairingGateway,
        serverDelegate: PairingServerDelegate,
        databaseDelegate: PairingDeviceCallbacks,
        analytics: PairingCallback? = PairingAnalytics.PairingAnalyticsListener()
    ) {
        this.serverDelegate = serverDelegate
        this.dataCallback = dataCallback
        if (isInitialized && this.gdiAdapter !== gdiAdapter) disableConnectivityAnalytics()
        this.gdiAdapter = gdiAdapter
        this.databaseDelegate = databaseDelegate
        this.analyticsSink = analytics

        // Marked initialized once all four required delegates are assigned. The adapter calls
        // below rely on gdiAdapter already being set.
        isInitialized = true

        // Each call to initialize clears the adapter's pairing data.
        this.gdiAdapter.clearPairingData()

        // Always uses the defaults (bleOnly and excludeTimeouts both true). For other values, call
        // enableConnectivityAnalytics afterwards, which replaces the instance.
        enableConnectivityAnalytics()
    }
}
