/*
 * Connects the pairing gateway calls to a shared device engine and registry, reached through
 * Gdi.getOrCreate(appContext), and to a file-transfer manager looked up per MAC address. Device
 * connect, disconnect and long-term-key events become background work for workerClass, and no work
 * is enqueued while workerClass is null. Pairing milestones either send a pair-complete event and
 * then disconnect, or are passed to the device's event listener. Settings XML is read through the
 * transfer manager when one exists for the address, and through the legacy XML reader capability
 * otherwise. Coroutine work runs in a private scope whose SupervisorJob keeps one failed launch
 * from cancelling the others.
 */
package com.garmin.device.pairing.impl.gdi

import android.content.Context
import android.os.RemoteException
import android.text.TextUtils
import androidx.work.Data
import multilink2.BroadcastHelper
import util.ResultCallback
import app.device.comm.DeviceEventListener
import app.device.comm.XmlReader2
import com.garmin.android.deviceinterface.BluetoothDeviceCandidate
import com.garmin.android.deviceinterface.Milestone
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.filetransfer.core.SyncOptions
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.pairing.GarminDeviceType
import com.garmin.device.pairing.PairingState
import com.garmin.device.pairing.SetupFailureType
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.impl.gdi.reconnection.AbstractDeviceConnectionWorker
import com.garmin.gfdi.event.SystemEvent
import com.garmin.gfdi.event.SystemEventSender
import com.garmin.gfdi.settings.SetDeviceSettingsManager
import app.legacy.connection.ConnectionManager
import app.legacy.connection.DeviceConnectedEvent
import app.legacy.connection.DisconnectionEvent
import app.legacy.connection.LegacyConnectionCallback
import gfdi.messaging.DeviceInfo
import app.device5.QuariLixHelper
import app.device5.Gdi
import calmelin.GarminCalmeLinReader
import payload.Payload
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.garmin.device.ble.ConnectionCallback
import app.gdi.GdiManager
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import pairing3.PairingCallbacks
import pairing3.PairingGateway
import pairing3.PairingInitializer
import pairing5.BleDeviceChecker
import app.transfer.events.FileTransferDetails
import app.transfer.events.FileTransferListener
import app.transfer.events.FileTransferProgress

/**
 * Adapter behind the pairing gateway. The class is open so that members such as reportMilestone,
 * disconnectConnection and workerClass can be overridden. When candidateProvider is null,
 * buildBluetoothCandidate and addDevice build fresh candidates from the MAC address alone.
 */
open class PairingGdiAdapter(
        private val candidateProvider: CandidateProvider?,
) : PairingGateway {

    val logger: Logger = LoggerFactory.getLogger("PAIR#GdiAdapter")

    /**
     * Coroutines launched for pair completion, settings reads and sync run here. Because of the
     * SupervisorJob, an exception in one child does not cancel its siblings.
     */
    private val scope = CoroutineScope(SupervisorJob() + CoroutineName("PAIR#GdiAdapter"))

    private val handshakeCompletedAction = "com.garmin.android.gdi.ACTION_DEVICE_HANDSHAKE_COMPLETED"
    private val disconnectedAction = "com.garmin.android.gdi.ACTION_DEVICE_DISCONNECTED"
    private val connectingFailureAction = "com.garmin.android.gdi.ACTION_DEVICE_CONNECTING_FAILURE"
    private val connectingTimeoutAction = "com.garmin.android.gdi.ACTION_DEVICE_CONNECTING_TIMEOUT"
    private val badBleStateAction = "com.garmin.android.gdi.ACTION_BAD_BLUETOOTH_LE_STATE"
    private val passkeyRequiredAction = "com.garmin.android.gdi.ACTION_PAIRING_PASSKEY_REQUIRED"
    private val authenticatedAction = "com.garmin.android.gdi.ACTION_DEVICE_AUTHENTICATED"

    private val extraRemoteDeviceProfile = "com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_PROFILE"
    private val extraRemoteMacAddress = "com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS"
    private val extraRemoteUnitId = "com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID"
    private val extraFailureCode = "com.garmin.android.gdi.EXTRA_FAILURE_CODE"

    private val extraPasskeyTimeout = "com.garmin.android.gdi.EXTRA_PAIRING_PASSKEY_TIMEOUT"
    private val extraEncryptedDiversifier = "com.garmin.android.gdi.EXTRA_ENCRYPTED_DIVERSIFIER"
    private val extraRandomNumber = "com.garmin.android.gdi.EXTRA_RANDOM_NUMBER"
    private val extraLongTermKey = "com.garmin.android.gdi.EXTRA_LONG_TERM_KEY"

    private val pairingTimeout = QuariLixHelper.RESULT_NOT_PRESENT

    /**
     * Resolved from PairingInitializer on every access, so PairingInitializer must be set up
     * before any member that touches the engine, registry or worker queue.
     */
    val appContext: Context
        get() = PairingInitializer.dataCallback.getContext()

    /**
     * Set this before events arrive. While it is null, the three connection callbacks return at
     * once and clearPairingData skips registerSelfAsListener.
     */
    open var workerClass: Class<out AbstractDeviceConnectionWorker>? = null

    override val displayName get() = extraLongTermKey

    override val bluetoothName get() = passkeyRequiredAction

    override val deviceLocale get() = authenticatedAction

    override val settingsService get() = Gdi.getOrCreate(appContext).hostConfig
    override val accessToken get() = extraEncryptedDiversifier
    override val sessionId get() = extraRandomNumber

    override val pairingCode get() = connectingTimeoutAction
    override val productNumber get() = connectingFailureAction
    override val deviceUniqueId get() = disconnectedAction
    override val deviceSerial get() = extraRemoteMacAddress
    override val deviceAddress get() = extraRemoteUnitId
    override val deviceModel get() = extraRemoteDeviceProfile
    override val deviceVersion get() = handshakeCompletedAction
    override fun getSerialNumber(): String? = extraFailureCode

    override val firmwareName get() = extraPasskeyTimeout
    override fun getPasskey(): String = badBleStateAction
    override fun getRetryCount(): Int = pairingTimeout

    override fun getLocalizedName(context: Context): String = BroadcastHelper.localizedName(context)


    override fun isDeviceSupported(deviceInfoDTO: DeviceInfoDTO): Boolean {
        logger.warn("Device is requesting a re-pair flow because it was factory reset")
        logger.warn("Some functionality may not work until after re-pair")

        return false
    }

    /**
     * Passkey authorisation is delegated to the QuariLixHelper singleton, which receives the
     * application context.
     */
    override fun validatePasskey(macAddress: String?, passkey: String) =
            QuariLixHelper.getInstance().authorize(appContext, macAddress, passkey)

    override fun onConnectionUpdate(macAddress: String, connectionState: Int) {
    }

    /**
     * Nothing happens without a worker class. Otherwise the three key arrays go into the work
     * input under the GBLE_* names and the work is keyed by MAC address. Renaming a key changes
     * what the enqueued worker receives.
     */
    override fun onLongTermKeyReceived(macAddress: String, ediv: ByteArray, rand: ByteArray, ltk: ByteArray) {
        val clz = workerClass ?: return
        logger.debug("receive onDeviceAuthenticated: $macAddress")

        val inputData = Data.Builder().apply {
            putByteArray("GBLE_DIV_KEY", ediv)
            putByteArray("GBLE_RAND_KEY", rand)
            putByteArray("GBLE_LTK_KEY", ltk)
        }

        AbstractDeviceConnectionWorker.enqueueWorkByMac(
                macAddress,
                authenticatedAction,
                clz,
                appContext,
                inputData
        )
    }

    /**
     * Unlike the key callback, this work is keyed by the connected device's profile and carries no
     * input data.
     */
    override fun onDeviceConnected(details: DeviceConnectedEvent) {
        val clz = workerClass ?: return
        logger.debug("receive onDeviceConnected: $details")

        AbstractDeviceConnectionWorker.enqueueWork(
                details.profile,
                handshakeCompletedAction,
                clz,
                appContext,
                null
        )
    }

    /**
     * The GATT status travels under GATT_STATUS_KEY, so the worker can tell why the link dropped.
     */
    override fun onDeviceDisconnected(details: DisconnectionEvent) {
        val clz = workerClass ?: return
        logger.debug("receive onDeviceDisconnected: $details")

        val inputData = Data.Builder().apply {
            putInt("GATT_STATUS_KEY", details.gattStatus)
        }

        AbstractDeviceConnectionWorker.enqueueWork(
                details.profile,
                disconnectedAction,
                clz,
                appContext,
                inputData
        )
    }

    /**
     * Failures go through reportMilestone as FINISHED_WITH_FAILURE. The base reportMilestone
     * ignores the failure type and message, but an override can use them.
     */
    override fun reportSetupFailure(macAddress: String, type: SetupFailureType?, type2: String?) =
            reportMilestone(Milestone.FINISHED_WITH_FAILURE, macAddress, type, type2)

    open fun reportMilestone(newMilestone: Milestone, macAddress: String, type: SetupFailureType?, debugMessage: String?) =
            sendPairingStateToDevice(newMilestone, macAddress)

    /**
     * Example: FINISHED_WITH_SUCCESS for an address whose manager allows background sync launches
     * a coroutine that sends PAIR_COMPLETE and then disconnects. STARTED, any failure, or an
     * address without a manager forwards the milestone synchronously to the DeviceEventListener
     * capability, and nothing happens if that capability is absent.
     */
    fun sendPairingStateToDevice(newMilestone: Milestone, macAddress: String) {
        val manager = TransferHelper.getInstance().getManager(macAddress)
        if (manager != null && manager.transferManager.isBackgroundSyncAllowed && newMilestone == Milestone.FINISHED_WITH_SUCCESS) {
            scope.launch {
                try {
                    Gdi.getOrCreate(appContext).getCapability(macAddress, SystemEventSender::class.java)?.sendEvent(SystemEvent.PAIR_COMPLETE)
                } catch (ex: Exception) {
                    logger.error("Failed to sendPairingComplete", ex)
                }

                // Placed after the try/catch, so the disconnect runs whether or not the
                // pair-complete event was sent.
                disconnectConnection(macAddress)
            }
        } else {
            Gdi.getOrCreate(appContext).getCapability(macAddress, DeviceEventListener::class.java)?.onMilestoneStarted(newMilestone)
        }
    }

    override fun onPairingStarted(macAddress: String) =
            reportMilestone(Milestone.STARTED, macAddress, null, null)

    override fun setAlias(macAddress: String) =
            reportMilestone(Milestone.FINISHED_WITH_SUCCESS, macAddress, null, null)

    /**
     * Moves the callback off the engine and onto GdiManager. removeAnalyticsListener makes the
     * reverse move.
     */
    override fun addAnalyticsListener(pairingCallback: PairingCallbacks) {
        val connectionCallback = Gdi.getOrCreate(appContext).engine
        connectionCallback.removeCallback(pairingCallback)

        GdiManager.getInstance().addCallback(pairingCallback)
    }

    open fun disconnectConnection(connectionId: String) {
        Gdi.getOrCreate(appContext).getCapability(connectionId, DeviceEventListener::class.java)?.onDisconnected()
    }

    /**
     * A null or empty address returns false without querying. Otherwise an address counts as
     * paired whenever a profile is stored for it.
     */
    override fun isMacPaired(macAddress: String?): Boolean {
        if (macAddress.isNullOrEmpty()) {
            return false
        }

        return Gdi.getOrCreate(appContext).getProfile(macAddress) != null
    }

    fun isConnected(macAddress: String): Boolean =
            Gdi.getOrCreate(appContext).engine.isConnected(macAddress)

    /**
     * The == true comparison turns a missing candidate into false.
     */
    override fun hasBondedKeys(macAddress: String): Boolean =
            GdiManager.getInstance().getCandidate(macAddress)?.hasKeyMaterial() == true

    override fun setDeviceListener(macAddress: String, probeCallback: ConnectionCallback) {
        Gdi.getOrCreate(appContext).engine.setPairingState(macAddress, probeCallback)
    }

    /**
     * Returns silently if the state has no BLE device or the device's MAC is empty. Pairing starts
     * only inside the callback given to BleDeviceChecker, which supplies the system-bonding
     * choice.
     */
    override fun setPairingState(pairingState: PairingState) {
        val bleDevice = pairingState.bleDevice ?: return

        if (bleDevice.macAddress.isNullOrEmpty()) {
            return
        }
        // Captured for use inside the lambda. It is the same instance that this@PairingGdiAdapter
        // names there.
        val adapter = this

        BleDeviceChecker.checkPairingSupport(bleDevice, { useSystemBonding: Boolean ->
            adapter.logger.info("Use system bonding:$useSystemBonding, gdi auth enabled:${adapter.hasBondedKeys(bleDevice.macAddress)}")

            // The token, auth and nonce bytes fill the long-term-key, ediv and rand positions.
            // Only when all three are non-null do they replace a candidate found by the provider.
            val candidate = this@PairingGdiAdapter.buildBluetoothCandidate(bleDevice.macAddress, pairingState.resolveDeviceType(), pairingState.tokenBytes, pairingState.authBytes, pairingState.nonceBytes)
            val engine = Gdi.getOrCreate(this@PairingGdiAdapter.appContext).engine
            // The pairing steps hear how this connection ends through the legacy broadcasts.
            engine.blePair(candidate, useSystemBonding, LegacyConnectionCallback.getOrCreate(appContext))
        })
    }

    /**
     * Builds a keyed candidate and starts a scan with it. Note the argument order here: long-term
     * key, then ediv, then rand.
     */
    override fun storeKeys(macAddress: String, deviceType: GarminDeviceType?, gbleLongTermKey: ByteArray?, gbleEdiv: ByteArray?, gbleRand: ByteArray?) {
        val buildCandidate = buildBluetoothCandidate(macAddress, deviceType, gbleLongTermKey, gbleEdiv, gbleRand)
        logger.debug("startPersistentConnection: $buildCandidate")

        val engine = Gdi.getOrCreate(appContext).engine
        engine.startScan(buildCandidate)
    }

    /**
     * No keys are passed, so a candidate found by the provider is used unchanged and only a
     * missing one is built fresh.
     */
    override fun updateDeviceType(macAddress: String, deviceType: GarminDeviceType?) {
        val candidate = buildBluetoothCandidate(macAddress, deviceType)
        logger.debug("startPersistentBtcConnection: $candidate")

        val engine = Gdi.getOrCreate(appContext).engine
        engine.startScan(candidate)
    }

    /**
     * This adapter is passed to pairDevice along with the key-less candidate.
     */
    override fun setDeviceType(macAddress: String, deviceType: GarminDeviceType?) {
        val candidate = buildBluetoothCandidate(macAddress, deviceType)
        val engine = Gdi.getOrCreate(appContext).engine
        engine.pairDevice(candidate, this)
    }

    /**
     * keysPresent needs all three arrays. Example: the provider returns C and all three keys are
     * given, so a new candidate carries the keys, flag true and C's serviceTypes. If only two keys
     * are given, C is returned and the keys are dropped. If there is no C, a new candidate holds
     * whatever keys were given, and serviceTypes is null.
     */
    fun buildBluetoothCandidate(macAddress: String, deviceType: GarminDeviceType?, gbleLongTermKey: ByteArray? = null, gbleEdiv: ByteArray? = null, gbleRand: ByteArray? = null): BluetoothDeviceCandidate {
        val keysPresent = gbleLongTermKey != null && gbleEdiv != null && gbleRand != null

        var candidate = candidateProvider?.findCandidate(macAddress, deviceType)
        if (candidate == null || keysPresent) {
            candidate = BluetoothDeviceCandidate(
                    macAddress,
                    gbleLongTermKey,
                    gbleEdiv,
                    gbleRand,
                    true,
                    candidate?.serviceTypes
            )
        }

        return candidate
    }

    /**
     * Detaches the legacy connection callback from the engine first. Self-registration happens
     * only when a worker class is configured.
     */
    override fun clearPairingData() {
        val engine = Gdi.getOrCreate(appContext).engine
        engine.removeCallback(LegacyConnectionCallback.getOrCreate(appContext))

        if (workerClass == null) {
            logger.debug("Skip automatic registration for re-connection related callbacks. App will handle on its own")
        } else {
            registerSelfAsListener()
        }
    }

    /**
     * Unpairing removes the stored pairing through the engine. Otherwise only the link is dropped
     * and the pairing is kept.
     */
    fun disconnectDevice(macAddress: String, unpair: Boolean) {
        if (unpair) {
            logger.trace("Disconnect device: $macAddress")
            val engine = Gdi.getOrCreate(appContext).engine
            engine.removePairing(macAddress)
        } else {
            val engine = Gdi.getOrCreate(appContext).engine
            engine.disconnectDevice(macAddress)
        }
    }

    /**
     * This overload ignores the engine and notifies the DeviceEventListener capability for the
     * device's connectionId.
     */
    override fun disconnectDevice(device: DeviceInfo) =
            disconnectConnection(device.connectionId)

    /**
     * Nothing in the app renames or enables a device through the gateway, so these do nothing.
     */
    override fun setDeviceName(bluetoothName: String?) {
    }

    override fun setDeviceEnabled(device: DeviceInfo, enabled: Boolean) {
    }

    /**
     * With a transfer manager, the read runs in the scope, progress is forwarded, detail events
     * are dropped, and any exception reaches the listener as a null result with its message.
     * Without a manager, the legacy reader is used straight away on the calling thread.
     */
    override fun fetchDeviceSettings(macAddress: String, listener: GarminCalmeLinReader.Listener) {
        val manager = TransferHelper.getInstance().getManager(macAddress)

        if (manager != null) {
            scope.launch {
                try {
                    val result = manager.transferManager.requestCalmeLin(false, object : FileTransferListener {
                        override fun onDetails(details: FileTransferDetails) {}

                        override fun onProgress(progress: FileTransferProgress) {
                            listener.onProgress(progress.bytesTransferred, progress.bytesTotal)
                        }
                    })
                    // A null first element yields onXmlRead(null). Otherwise the bytes are paired
                    // with the second element of the result.
                    listener.onXmlRead(result.first?.let { Pair(it, result.second) })
                } catch (ex: Exception) {
                    logger.warn("file-transfer failed to read xml: (${ex.message})")
                    listener.onXmlRead(null, ex.message)
                }
            }
        } else {
            logger.debug("file-transfer not configured. Fallback directly to legacy xml read")
            readLegacyXml(macAddress, listener)
        }
    }

    /**
     * A missing XmlReader2 capability reports "Device not connected" at once. A read that returns
     * null bytes reports null without a message, unlike an explicit failure, which passes its
     * message on.
     */
    fun readLegacyXml(mac: String, listener: GarminCalmeLinReader.Listener) {
        val xmlReader = Gdi.getOrCreate(appContext).getCapability(mac, XmlReader2::class.java)
        if (xmlReader != null) {
            xmlReader.readXml(object : XmlReader2.XmlReadListener {
                override fun onGarminCalmeLinRead(bytes: ByteArray?) {
                    if (bytes != null) {
                        listener.onXmlRead(Pair(bytes, null))
                    } else {
                        listener.onXmlRead(null)
                    }
                }

                override fun onGarminCalmeLinReadFailure(message: String?) = listener.onXmlRead(null, message)

                override fun onGarminCalmeLinReadProgress(dataTransfered: Long, dataSize: Long) =
                        listener.onProgress(dataTransfered, dataSize)
            })
        } else {
            listener.onXmlRead(null, "Device not connected")
        }
    }

    /**
     * A non-empty MAC wins and the unit ID is ignored. Otherwise every address registered for the
     * unit ID is disconnected, or unpaired, one by one.
     */
    override fun updateDeviceInfo(deviceUnitId: Long, macAddress: String?, unpair: Boolean) {
        when {
            !TextUtils.isEmpty(macAddress) ->
                disconnectDevice(macAddress!!, unpair)
            else -> getMacAddresses(deviceUnitId).forEach { disconnectDevice(it, unpair) }
        }
    }

    /**
     * A negative unit ID returns an empty list without querying the registry. A null registry
     * result becomes empty and empty strings are filtered out, so ["a", ""] yields ["a"].
     */
    fun getMacAddresses(deviceUnitId: Long): List<String> {
        if (deviceUnitId < 0) {
            return emptyList()
        }

        logger.debug("getMacAddresses: $deviceUnitId")

        return Gdi.getOrCreate(appContext).registry
                .getDeviceAddresses(deviceUnitId).orEmpty()
                .filter { !TextUtils.isEmpty(it) }
                .toList()
    }

    override fun getDeviceProfile(macAddress: String): DeviceProfile? =
            Gdi.getOrCreate(appContext).getProfile(macAddress)

    override fun getSettingsManager(macAddress: String): SetDeviceSettingsManager? =
            Gdi.getOrCreate(appContext).getCapability(macAddress, SetDeviceSettingsManager::class.java)

    override fun getDeviceSession(macAddress: String): Payload? {
        val candidate = GdiManager.getInstance().getCandidate(macAddress)
        // Keys are exposed only when the candidate has key material. Callers read ltk as the main
        // blob, ediv as the secondary and rand as the extra one; stored keys are never flagged.
        if (candidate != null && candidate.hasKeyMaterial()) {
            return object : Payload {
                override fun getMainBlob() = candidate.ltk
                override fun getSecondaryBlob() = candidate.ediv
                override fun getExtraBlob() = candidate.rand
                override fun isFlagged() = false
            }
        }
        return null
    }

    /**
     * Reverses addAnalyticsListener by putting the callback back on the engine and taking it off
     * GdiManager.
     */
    override fun removeAnalyticsListener(pairingCallback: PairingCallbacks) {
        val connectionCallback = Gdi.getOrCreate(appContext).engine
        connectionCallback.addCallback(pairingCallback)
        GdiManager.getInstance().removeCallback(pairingCallback)
    }

    /**
     * Falls back to a bare candidate built from the MAC and true. Unlike setPairingState, it
     * passes no connection callback to blePair.
     */
    override fun addDevice(macAddress: String, useSystemBonding: Boolean, deviceType: GarminDeviceType?) {
        val candidate = candidateProvider?.findCandidate(macAddress, deviceType) ?: BluetoothDeviceCandidate(macAddress, true)
        val engine = Gdi.getOrCreate(appContext).engine
        engine.blePair(candidate, useSystemBonding, null)
    }

    /**
     * The manager is looked up inside the coroutine, and the sync is skipped if there is none.
     * Download source checks are set to BLOCKED for this background sync.
     */
    override fun startSync(device: DeviceInfo, enabled: Boolean) {
        scope.launch {
            val manager = TransferHelper.getInstance().getManager(device.connectionId)
            if (manager != null) {
                val options = SyncOptions(checkDownloadSources = SyncOptions.SourceCheck.BLOCKED)
                manager.transferManager.requestBackgroundSync(options, null)
            }
        }
    }

    /**
     * A null or empty address throws RemoteException. Work goes ahead only when both a profile and
     * a DeviceEventListener exist for the address; otherwise the method returns without further
     * action.
     */
    override fun requestPasskeyVerification(macAddress: String?, retryCount: Int, callback: ResultCallback<Boolean?>) {
        if (macAddress.isNullOrEmpty()) {
            throw RemoteException("Invalid remote device mac address")
        }

        val registry = Gdi.getOrCreate(appContext).registry
        val profile = registry.getProfile(macAddress)
        val msg = registry.getCapability(macAddress, DeviceEventListener::class.java)
        if (profile != null && msg != null) {
            // The engine must be a ConnectionManager, or this cast throws. Any pending connection
            // is cancelled before the factory-reset lifecycle callback, carrying the retry count
            // and result callback, is installed.
            with(Gdi.getOrCreate(appContext).engine as ConnectionManager) {
                cancelConnection(macAddress)

                msg.setLifecycleCallback(FactoryResetListenerImpl(appContext, profile, retryCount, callback))
            }
        }
    }

    /**
     * Supplies existing candidates by address and type. Returning null makes the adapter build a
     * default candidate instead.
     */
    interface CandidateProvider {
        fun findCandidate(macAddress: String, deviceType: GarminDeviceType?): BluetoothDeviceCandidate?
    }

    companion object
}
