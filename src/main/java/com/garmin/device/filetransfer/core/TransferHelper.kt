/*
 * Keeps one CoreTransferManager per device connection id, creates managers only for devices with
 * hasSpecialConfigFlag, and closes them when a device is removed or the user signs out. A
 * controller built lazily by the factory holds the configuration, and initialize must run first,
 * because creating a manager throws while that controller's config is null. The managers map is
 * guarded by lock, every manager shares one EventNotifier, and the analytics listener sits in an
 * AtomicReference. As a ConnectionProvider, the instance is attached to the configured upload
 * destinations and download sources, and it resolves sessions from its managers before falling
 * back to the connection callbacks.
 */
package com.garmin.device.filetransfer.core

import transfer.agent.TransferEventRouter
import app.filetransfer.FileTransferClient
import app.filetransfer.FileTransferListener
import com.garmin.device.filetransfer.core.background.AutoSyncWorker
import com.garmin.device.filetransfer.core.background.BackgroundTransferWorker
import com.garmin.device.filetransfer.core.result.EventNotifier
import com.garmin.device.filetransfer.core.util.hasSpecialConfigFlag
import com.garmin.sync.UploadConfigurationLoader
import app.filetransfer2.AbstractTransferController
import app.filetransfer2.ConnectionProvider
import app.filetransfer2.DeviceSyncSession2
import gfdi.messaging.DeviceInfo
import app.transfer.events.BatchTransferListener
import app.filetransfer3.GdiTransferHelper
import notification.NotificationSpec
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.atomic.AtomicReference

/**
 * The factory receives this instance; by default it builds a GdiTransferHelper around it.
 */
open class TransferHelper(
    factory: (TransferHelper) -> AbstractTransferController = { instance -> GdiTransferHelper(instance) }
) : ConnectionProvider {

    // The factory runs on first access, not while the constructor is running.
    private val internalTransferHelper: AbstractTransferController by lazy { factory(this) }

    private val lock = Any()
    // Consulted by getConnection and removeDevice; while null, lookups see only managed sessions
    // and removals notify nobody.
    private var connectionCallbacks: ConnectionCallbacks? = null
    private val managers = HashMap<String, CoreTransferManager>()
    // Shared by every manager created here; addListener and removeListener register on it.
    private val eventNotifier: EventNotifier = EventNotifier()
    private val analyticsListener = AtomicReference<BatchTransferListener?>(null)

    // Reading this triggers creation of the lazy controller.
    override val configuration: CoreTransferConfiguration
        get() = internalTransferHelper.configuration

    override fun getConnection(connectionId: String): DeviceSyncSession2? {
        return synchronized(lock) {
            // A managed session takes precedence; otherwise the callback lookup is tried, and the
            // result is null when neither has one.
            getManager(connectionId)?.transferManager ?: connectionCallbacks?.connectionLookup?.invoke(connectionId)
        }
    }

    // A non-null interval schedules AutoSyncWorker and null cancels it; neither happens when the
    // configuration has no context, but the reporter is set in every case.
    fun setBackgroundSync(
        backgroundSyncIntervalMillis: Long? = BackgroundTransferWorker.defaultSyncIntervalMillis,
        foregroundNotification: NotificationSpec? = null
    ) {
        synchronized(lock) {
            internalTransferHelper.setReporter(foregroundNotification)
            configuration.context?.let { context ->
                if (backgroundSyncIntervalMillis != null) {
                    AutoSyncWorker.schedule(context, backgroundSyncIntervalMillis)
                } else {
                    AutoSyncWorker.cancel(context)
                }
            }
        }
    }

    /**
     * Start a sync for the given device.
     * @param deviceInfo The device to sync.
     * @param listener Optional listener for the transfer.
     * @return The created client, or null if the device is not transfer capable.
     * @throws IllegalAccessException if called before initialization
     */
    fun startSync(deviceInfo: DeviceInfo, listener: FileTransferListener? = null): FileTransferClient? {
        synchronized(lock) {
            // Capable devices reuse or create their manager, and the controller builds the client
            // from it.
            if (deviceInfo.hasSpecialConfigFlag) {
                val manager = getOrCreateManager(deviceInfo)
                return internalTransferHelper.createTransfer(deviceInfo, manager, listener)
            } else {
                // A stored manager is closed and dropped when its isBackgroundSyncAllowed differs
                // from the flag, which is false here, so this happens when that property is true.
                val transferManager = getManager(deviceInfo.connectionId)
                if (transferManager != null && transferManager.transferManager.isBackgroundSyncAllowed != deviceInfo.hasSpecialConfigFlag) {
                    transferManager.close("Sync 2 no longer supported")
                    managers.remove(deviceInfo.connectionId)
                }
            }
        }
        // Reached only for devices without the flag.
        return null
    }

    /* Get the current manager for currentDevice or create/store a new instance if one doesn't exist */
    fun getOrCreateManager(deviceInfo: DeviceInfo): CoreTransferManager {
        return synchronized(lock) {
            // An existing manager is returned without the checks below, so only creating one
            // requires initialization and the flag.
            managers[deviceInfo.connectionId]
                ?: run {
                    if (internalTransferHelper.config == null) {
                        throw IllegalAccessException("Attempted to create TransferManager without initialize call")
                    }
                    if (!deviceInfo.hasSpecialConfigFlag) {
                        throw IllegalArgumentException("Attempted to create TransferManager for non-transfer capable device")
                    }
                    val currentDevice = deviceInfo
                    val newManager = CoreTransferManager(
                        currentDevice,
                        internalTransferHelper,
                        eventNotifier,
                        configuration.getFailureConfig().createScheduler()
                    )
                    managers[currentDevice.connectionId] = newManager
                    // Runs once per manager, at creation, while the lock is held.
                    newManager.clearAgentQueue()
                    newManager
                }
        }
    }

    /* Find the transfer manager for the specific connection id */
    fun getManager(connectionId: String): CoreTransferManager? {
        return synchronized(lock) {
            managers[connectionId]
        }
    }

    /* Return a snapshot of all managers */
    fun getManagers(): Collection<CoreTransferManager> {
        return synchronized(lock) {
            // A copy, so callers can iterate without the lock and are not affected by later
            // changes.
            managers.values.toList()
        }
    }

    /**
     * Initializes the transfer configuration using the given parameters.
     * The instance should not be used before it is initialized.
     * If the same instance is configured multiple times, only the first configuration will be used.
     *
     * @param configuration Transfer configuration
     * @param devices Initial set of devices to include during sync
     */
    fun initialize(configuration: CoreTransferConfiguration, devices: Collection<DeviceInfo>) {
        synchronized(lock) {
            // Only the first configuration is applied; later calls log a warning but still run
            // initializeDevices.
            if (internalTransferHelper.config == null) {
                internalTransferHelper.config = configuration
                // A destination whose attach throws is logged and skipped.
                configuration.uploadDestinations.forEach {
                    try {
                        it.attach(this)
                    } catch (e: Exception) {
                        // a failing destination does not stop initialization
                        logger.error("Failed to attach upload destination", e)
                    }
                }
                configuration.downloadSources.forEach {
                    try {
                        it.attach(this)
                    } catch (e: Exception) {
                        // a failing source does not stop initialization
                        logger.error("Failed to attach download source", e)
                    }
                    // Set even when attach threw, because it sits outside the try; the router maps
                    // a connection id to its manager through getManager.
                    it.setCallback(TransferEventRouter(it) { connectionId -> getManager(connectionId) })
                }
                // A non-null default strategy becomes the analytics listener, unless one is
                // already set.
                configuration.createDefaultStrategy()?.let(::setAnalyticsListener)
                // Schedules AutoSyncWorker with the default interval and sets a null reporter
                // notification.
                setBackgroundSync()
            } else {
                logger.warn("Re-initializing CoreTransferHelper. Updated config ignored")
            }
            // Runs on every call; JVM monitors are reentrant, so the nested locking in
            // getOrCreateManager does not block.
            initializeDevices(devices)
        }

    }

    open fun removeDevice(connectionId: String) {
        // The manager is removed under the lock but closed outside it; the callbacks are notified
        // even when no manager existed.
        val manager = synchronized(lock) {
            managers.remove(connectionId)
        }
        manager?.close("Device $connectionId removed")
        connectionCallbacks?.onConnectionRemoved(connectionId)
    }

    /**
     * Perform logout cleanup
     */
    open fun signOut() {
        // Managers are gathered and the map is cleared under the lock, then each is closed outside
        // it.
        val currentManagers: Set<CoreTransferManager> = HashSet()
        synchronized(lock) {
            (currentManagers as HashSet<CoreTransferManager>).addAll(managers.values)
            managers.clear()
        }
        currentManagers.forEach {
            it.close("User signed out")
        }
        // The upload configuration cache is cleared only when both a config and its context exist;
        // otherwise a warning is logged.
        internalTransferHelper.config?.let { config ->
            config.context?.let { context ->
                UploadConfigurationLoader.clearCache(context)
            }
        } ?: logger.warn("config or context unavailable")
    }

    /**
     * Create [CoreTransferManager]s for any devices in the list which support fit upload
     */
    fun initializeDevices(devices: Collection<DeviceInfo>) {
        for (currentDevice in devices) {
            // Devices without the flag are skipped instead of making getOrCreateManager throw.
            if (currentDevice.hasSpecialConfigFlag) {
                getOrCreateManager(currentDevice)
            }
        }
    }

    /* Set or clear the analytics listener; only one listener may be configured at a time */
    fun setAnalyticsListener(listener: BatchTransferListener?) {
        // compareAndSet stores the listener only when none is set, and only then registers it with
        // the notifier.
        if (listener != null && analyticsListener.compareAndSet(null, listener)) {
            addListener(listener)
        } else if (listener == null) {
            // Passing null clears the stored listener and unregisters the previous one, if there
            // was one.
            analyticsListener.getAndSet(listener)?.let {
                removeListener(it)
            }
        } else {
            // A second non-null listener, even the same one again, is ignored.
            logger.warn("Analytics have already been configured")
        }
    }

    open fun addListener(listener: BatchTransferListener) {
        eventNotifier.addListener(listener)
    }

    open fun removeListener(listener: BatchTransferListener) {
        eventNotifier.removeListener(listener)
    }

    companion object {

        @Suppress("ObjectPropertyName")
        private var _instance: TransferHelper? = null
        private val LOCK = Any()

        @Synchronized
        fun getInstance(): TransferHelper = synchronized(LOCK) {
            if (_instance == null) {
                _instance = TransferHelper()
            }
            _instance!!
        }

        private val logger: Logger = LoggerFactory.getLogger("CFT#TransferHelper")
    }

    interface ConnectionCallbacks {

        /**
         * When null, getConnection can find only sessions held by managers.
         */
        val connectionLookup: ((String) -> DeviceSyncSession2?)?

        fun onConnectionRemoved(connectionId: String)
    }
}
