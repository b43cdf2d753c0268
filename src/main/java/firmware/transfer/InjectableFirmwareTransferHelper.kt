/*
 * Keeps one firmware update transfer manager per device connection id and links them to the shared
 * TransferHelper singleton. getOrCreateManager initializes TransferHelper lazily from the
 * delegate's config and devices. It then builds a sync 2.0 manager when the device's configuration
 * flags contain 90, and a legacy manager otherwise, and caches the result. Listeners are
 * registered both on a local EventNotifier, which only legacy managers receive, and on
 * TransferHelper. Device removal and sign-out drop cached managers, letting legacy ones clear
 * their files first, and all creation, initialization and removal share one lock.
 */
package firmware.transfer

import app.logging.GloggerApi
import app.protocol.ProtobufChannel
import app.transfer.events.BatchTransferListener
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.filetransfer.core.result.EventNotifier
import com.garmin.device.filetransfer.firmware.model.FirmwareCompatDelegate
import com.garmin.device.filetransfer.firmware.model.FirmwareUpdateTransfer
import gfdi.messaging.DeviceInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * Two SDK classes are both named FirmwareUpdateTransferManager, so these aliases separate the sync
 * 2.0 package from the legacy one.
 */
private typealias SdkFwTransferManager =
            com.garmin.device.filetransfer.firmware.manager.FirmwareUpdateTransferManager

private typealias SdkLegacyFwTransferManager =
            com.garmin.device.filetransfer.firmware.legacymanager.FirmwareUpdateTransferManager

internal class InjectableFirmwareTransferHelper(
    private val appDelegate: FirmwareCompatDelegate
) : FirmwareTransferHelperApi {

    private val lock = Object()

    /**
     * Guarded by lock; it becomes true after TransferHelper is initialized and is never reset, so
     * sign-out does not trigger re-initialization.
     */
    private var initialized = false
    /**
     * Keyed by connection id; the concurrent map lets onUserSignOut iterate the keys while
     * removeManager deletes entries.
     */
    private val managers = ConcurrentHashMap<String, FirmwareUpdateTransfer>()

    /**
     * The [EventNotifier] passed to the legacy firmware transfer managers created here.
     */
    private val eventNotifier = EventNotifier()

    /**
     * Called when a device is removed; the associated device is known.
     */
    override fun onDeviceRemoved(connectionId: String) {
        logger.debug("onDeviceRemoved connectionId: $connectionId")
        removeManager(connectionId)
        // The local manager is dropped, and its files cleared, before TransferHelper forgets the
        // device.
        TransferHelper.getInstance().removeDevice(connectionId)
    }

    /**
     * Called when the user signs out; the associated device is not known.
     */
    override fun onUserSignOut() {
        logger.debug("onUserSignOut")
        TransferHelper.getInstance().signOut()
        // clean up any leftover open manager instances
        managers.keys.forEach { key -> removeManager(key) }
    }

    override fun removeListener(listener: BatchTransferListener) {
        logger.debug("removeListener: $listener")
        // Handle removing from both the local instance of EventNotifier and the TransferHelper
        eventNotifier.removeListener(listener)
        TransferHelper.getInstance().removeListener(listener)
    }

    override fun addListener(listener: BatchTransferListener) {
        logger.debug("addListener: $listener")
        // Handle adding to both the local instance of EventNotifier and the TransferHelper
        eventNotifier.addListener(listener)
        TransferHelper.getInstance().addListener(listener)
    }

    override fun createHandler(deviceInfo: DeviceInfo): ProtobufChannel? {
        logger.debug("createHandler for device unitId: ${deviceInfo.unitId}")
        getOrCreateManager(deviceInfo)
        // Flag 90 marks sync 2.0 devices: only they get a ProtobufChannel from startSync, while
        // legacy devices get null. The manager is created beforehand in both cases.
        return if (deviceInfo.configurationFlags.contains(90)) {
            TransferHelper.getInstance().startSync(deviceInfo)
        } else {
            null
        }
    }

    private fun getOrCreateManager(deviceInfo: DeviceInfo): FirmwareUpdateTransfer {
        logger.debug("getOrCreateManager for device unitId:: ${deviceInfo.unitId}")
        return synchronized(lock) {
            // Lazy initialization lets callers skip calling initialize; the nested synchronized on
            // the same lock is re-entrant on the JVM, so it cannot deadlock here.
            if (!initialized) {
                initialize(appDelegate)
            }
            managers[deviceInfo.connectionId]?.let { existing ->
                logger.debug("returning existing manager")
                existing
            } ?: run {
                // The configuration is read for both branches but passed only to the legacy
                // manager.
                val configuration = TransferHelper.getInstance().configuration
                val transferManager =
                    if (deviceInfo.configurationFlags.contains(90)) {
                        logger.debug("creating new sync 2.0 FirmwareUpdateTransfer manager")
                        SdkFwTransferManager(deviceInfo)
                    } else {
                        logger.debug("creating new legacy FirmwareUpdateTransfer manager")
                        SdkLegacyFwTransferManager(
                            deviceInfo,
                            eventNotifier,
                            configuration,
                            appDelegate,
                        )
                    }
                managers[deviceInfo.connectionId] = transferManager
                transferManager
            }
        }
    }

    /**
     * Runs only once: the argument supplies the TransferHelper config, while appDelegate always
     * receives the initialized callback.
     */
    fun initialize(firmwareUpdateDelegate: FirmwareCompatDelegate) {
        synchronized(lock) {
            if (!initialized) {
                // Initialize the transfer helper
                TransferHelper.getInstance().initialize(
                    firmwareUpdateDelegate.coreTransferConfig,
                    firmwareUpdateDelegate.devices
                )
                initialized = true
                appDelegate.onTransferHelperInitialized(this)
            }
        }
    }

    /**
     * Only legacy managers are asked to clear files; sync 2.0 managers are simply dropped. An
     * unknown id does nothing.
     */
    fun removeManager(connectionId: String) {
        // let a legacy manager clean up its files before it is removed
        synchronized(lock) {
            (managers[connectionId] as? SdkLegacyFwTransferManager)?.clearFiles()
            managers.remove(connectionId)
        }
    }

    /**
     * Repeated calls for the same connection id return the same cached transfer until the device
     * is removed or the user signs out.
     */
    override fun getOrCreateTransfer(deviceInfo: DeviceInfo): FirmwareUpdateTransfer {
        return getOrCreateManager(deviceInfo)
    }

    companion object {
        private val logger = GloggerApi.getLogger("InjectableFirmwareTransferHelper")
    }
}
