/*
 * Drives the pairing of one Bluetooth Classic device and, when that device reports a dual
 * connection, the BLE link it names. run registers a bond-state receiver and gateway callbacks,
 * then starts bonding under a 90-second handshake timer. Handshakes that arrive through
 * deviceListener go to onHandshakeComplete, which either opens the BLE link or proceeds to save
 * the device locally, download its XML, register it with the server and finish in onSetupComplete.
 * Any stage can end in onSetupFailed, and it and cancel act only while the state is RUNNING and no
 * XML is stored yet. State changes, timers, receiver flags and retry counters are guarded by lock,
 * because callbacks arrive on broadcast, Timer and gateway threads.
 */
package com.garmin.device.pairing.setup

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Base64
import app.legacy.connection.ConnectionFailureEvent
import app.legacy.connection.DeviceConnectedEvent
import app.legacy.connection.DisconnectionEvent
import app.pairing2.Cancellable
import com.garmin.explore.sync.FailureCode
import com.garmin.device.pairing.GarminDeviceType
import com.garmin.device.pairing.PairingException
import com.garmin.device.pairing.SetupFailureType
import com.garmin.device.pairing.devices.DeviceInfoDTO
import devicesetup.callbacks.DeviceSetupCallback
import pelmeria.PelmeRiaBroadcaster
import calmelin.ConfigPermissionsTask
import calmelin.GarminCalmeLinReader
import com.garmin.device.pairing.devices.PairableDevice
import org.json.JSONObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import pairing2.DeviceInfoPayload
import pairing3.PairingGateway
import pairing3.PairingCallbacks
import pairing3.PairingInitializer
import pairing3.PairingServerDelegate
import pairing5.BroadcastUtils
import pairing5.Cancelable
import pairing5.RegistrationResult
import payload.Payload
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * Call setDevice before run, or use startWithDevice, which does both. The single state field
 * decides whether a late callback, a timer expiry or a cancel may still end the session.
 */
class BluetoothClassicDeviceStrategy(
    private val appContext: Context,
    private val listener: DeviceSetupCallback
) : Cancellable<DeviceSetupCallback> {

    /**
     * Taken once at construction. Every connect, disconnect, device-type, key and milestone call
     * in this class goes through this gateway.
     */
    private val pairingManager: PairingGateway = PairingInitializer.gdiAdapter
    /**
     * An empty array that serves only as the monitor for state, the timers, the receiver flag and
     * the bond retry counters.
     */
    private val lock = ByteArray(0)

    /**
     * Replaced by the instance carried in each matching bond broadcast. Its address is one of
     * connectionIds and is compared against to tell BTC events from BLE events.
     */
    private var bluetoothDevice: BluetoothDevice? = null
    private var deviceType: GarminDeviceType? = null
    /**
     * setDevice assigns this only while it is still null. lookupDeviceDTO may later replace it
     * with the server's profile.
     */
    private var deviceRecord: PairableDevice? = null

    /**
     * The DTO of the handshake that ends the chain. When it is set and its XML is stored,
     * deviceDBStored blocks both cancel and failure handling.
     */
    private var primaryDeviceInfo: DeviceInfoDTO? = null

    /**
     * Set by tryBleConnection before the connect request, so connectionIds already accepts
     * callbacks for this address when they arrive.
     */
    private var bleMacAddress: String? = null
    /**
     * The dual-connection DTO that led to the BLE connect. When present, its MAC is used for the
     * XML download and the device-type update.
     */
    private var secondaryDeviceInfo: DeviceInfoDTO? = null

    /**
     * Filled by saveDeviceToLocalDB only for connection type 1. It is later passed to storeKeys
     * and base64-encoded in updateBtConnectionInfo.
     */
    private var bleAuth: Payload? = null

    /**
     * Counts BLE connect attempts and is capped at 2 by tryBleConnection. It is reset when a dual
     * connection starts a BLE link.
     */
    private var handshakeAttempts: Int = 0

    /**
     * run passes the negation of this flag as shouldRemoveBond, so a rerun after a successful BTC
     * handshake keeps the existing bond. A BTC failure or timeout clears it again.
     */
    private var btcHandshakeComplete: Boolean = false

    private var handshakeTimer: Timer? = null

    private var xmlDownloader: GarminCalmeLinReader? = null

    /**
     * The handle of the in-flight server registration. cleanupResources cancels it and, when the
     * state is CANCELLED, also asks the server to remove the unit.
     */
    private var deviceRegistration: Cancelable? = null

    private var bondRemovalTimer: Timer? = null

    /**
     * Set after removeBond succeeds. Together with isRetry it permits one automatic rebond when
     * bonding ends in BOND_NONE.
     */
    private var bondRemoved: Boolean = false

    /**
     * Prevents registering bondStateReceiver twice, and prevents unregistering it when it is not
     * registered.
     */
    private var receiversRegistered: Boolean = false

    /**
     * The number of automatic rebond attempts, limited to 1. It is reset by resetBondState on run
     * and on BOND_BONDED.
     */
    private var retryCount: Int = 0

    /**
     * True when setDevice receives the same address as the device it replaces.
     */
    private var isRetry: Boolean = false

    /**
     * When true, onRegistrationSuccess uploads connection info for both DTOs before storing the
     * XML.
     */
    private var purgeStoredDevices: Boolean = false

    /**
     * COMPLETED marks both success and failure. Only RUNNING lets cancel, onSetupComplete or
     * onSetupFailed make a transition.
     */
    enum class State {
        NOT_STARTED,
        RUNNING,
        COMPLETED,
        CANCELLED
    }

    private var state: State = State.NOT_STARTED

    /**
     * Registered by registerBroadcastReceivers. Missing bond-state extras arrive as -1, which
     * falls into the default branch of onBondStateChanged.
     */
    private val bondStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
                BroadcastUtils.logReceivedBroadcast(logger, action, intent.extras)
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
                val prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1)
                onBondStateChanged(device, bondState, prevState)
            }
        }
    }

    /**
     * Added to pairingManager as an analytics listener. Every callback drops events whose address
     * is not the BTC address or the current BLE address.
     */
    private val deviceListener: PairingCallbacks = object : PairingCallbacks {
        override fun onDeviceConnected(details: DeviceConnectedEvent) {
            if (details.profile.connectionId !in connectionIds) return
            // The DTO built from the connected profile feeds both the BTC and the BLE paths of
            // onHandshakeComplete.
            val dto = DeviceInfoDTO(details.profile)
            onHandshakeComplete(dto)
        }

        override fun onDeviceConnectingFailure(details: ConnectionFailureEvent) {
            if (details.macAddress !in connectionIds) return
            // A bad Bluetooth state fails at once. Other failures are classed as a timeout or a
            // plain failure, and onBleHandshakeFailure then decides between retrying and failing.
            if (details.isBadBluetoothState) {
                onSetupFailed(SetupFailureType.BAD_BLUETOOTH, details.failureCode.name)
            } else {
                val failure = if (details.isTimeout) SetupFailureType.CONNECTION_TIMED_OUT else SetupFailureType.CONNECTION_FAILURE
                onBleHandshakeFailure(failure, details.macAddress, details.failureCode)
            }
        }

        override fun onDeviceDisconnected(details: DisconnectionEvent) {
            if (details.profile.connectionId !in connectionIds) return
            val macAddress = details.profile.connectionId
            // Every branch reports a DISCONNECTION failure and differs only in its message.
            // onSetupFailed ignores it once the state has left RUNNING or the XML is stored.
            when {
                bleMacAddress == macAddress -> {
                    val status = details.gattStatus
                    onSetupFailed(SetupFailureType.DISCONNECTION, "Gatt Status: $status")
                }
                bluetoothDevice?.address == macAddress -> {
                    onSetupFailed(SetupFailureType.DISCONNECTION, "BTC Disconnected")
                }
                else -> {
                    onSetupFailed(SetupFailureType.DISCONNECTION, null)
                }
            }
        }
    }

    /**
     * Shorthand for setDevice without a device record, followed by run.
     */
    @Throws(IllegalAccessException::class)
    fun startWithDevice(device: BluetoothDevice, type: GarminDeviceType?) {
        setDevice(device, type)
        run()
    }

    /**
     * Throws IllegalAccessException when no device has been set. Under the lock it marks RUNNING,
     * clears the bond retry counters and registers the receivers. Bonding then starts outside the
     * lock and removes the old bond only if no BTC handshake has completed yet.
     */
    @Throws(IllegalAccessException::class)
    override fun run() {
        val device = bluetoothDevice ?: throw IllegalAccessException("Attempting to start BTC without providing BluetoothDevice")
        synchronized(lock) {
            state = State.RUNNING
            notifyProgress(DeviceSetupProgressEvent.INVALID)
            resetBondState()
            registerBroadcastReceivers(appContext)
        }
        logger.info("***** BTC PAIRING START ***** ${device.name}/${device.address} isRetry $isRetry")
        startDeviceBonding(shouldRemoveBond = !btcHandshakeComplete)
    }

    /**
     * Does nothing unless RUNNING with no stored XML. The state becomes CANCELLED before
     * cleanupResources runs, so an in-flight registration also triggers a server-side removal. The
     * local record is then deleted, the abort milestone is sent and both links are disconnected.
     */
    override fun cancel(disconnect: Boolean) {
        synchronized(lock) {
            if (state != State.RUNNING || deviceDBStored()) return
            state = State.CANCELLED

            logger.warn("***** BTC PAIRING CANCELLED *****")
            cleanupResources()
            deleteDevice()
            sendPairingAborted()
            disconnectDevices()
        }
        notifyProgress(DeviceSetupProgressEvent.INVALID)
    }

    /**
     * isRetry is true only when the previous device had the same address. deviceType is
     * overwritten on every call, even with null, while deviceRecord keeps the first value it
     * received.
     */
    fun setDevice(device: BluetoothDevice, type: GarminDeviceType? = null, deviceRecord: PairableDevice? = null
    ) {
        // Example: calling setDevice twice with the same device makes isRetry true on the second
        // call. A first call, or a call with a new address, makes it false.
        this.isRetry = (this.bluetoothDevice != null && this.bluetoothDevice!!.address == device.address)
        this.bluetoothDevice = device
        this.deviceType = type
        if (this.deviceRecord == null) {
            this.deviceRecord = deviceRecord
        }
    }

    /**
     * True once the primary DTO exists and the database returns a non-empty first element for its
     * XML.
     */
    private fun deviceDBStored(): Boolean {
        return primaryDeviceInfo != null
                && PairingInitializer.databaseDelegate.getXml(primaryDeviceInfo!!).first.isNotEmpty()
    }

    /**
     * Compares the type derived from the handshake's product number with the type derived from the
     * record's product number text. If there is no record, or the types differ, the server profile
     * is fetched. On success the record is replaced and stamped with the unit id; on failure the
     * old record is kept. Either way listener.onDeviceInfoReady is called.
     */
    private fun lookupDeviceDTO(dto: DeviceInfoDTO) {
        val type: Any? = GarminDeviceType.lookupByProductNumber[dto.productNumber.toString()]
        // Example: with a record present and both product numbers missing from the lookup, both
        // sides are null and equal, so no fetch is made.
        if (deviceRecord == null || type != GarminDeviceType.lookupByProductNumber[deviceRecord!!.productNumberText]) {
            PairingInitializer.serverDelegate.fetchDeviceProfile(
                dto.unitId,
                dto.productNumber.toString(),
                null,
                object : PairingServerDelegate.ServerCallback<PairableDevice?> {
                    override fun onResult(result: PairableDevice?) {
                        if (result != null) {
                            deviceRecord = result
                            deviceRecord?.deviceId = dto.unitId
                            logger.debug("Looked up device dto for " + result.productNumberText + " " + result.deviceName)
                        }
                        listener.onDeviceInfoReady(dto, deviceRecord)
                    }

                    override fun onFailure(e: Throwable) {
                        logger.warn("Failed to lookup correct DeviceDTO", e)
                        listener.onDeviceInfoReady(dto, deviceRecord)
                    }
                })
        } else {
            listener.onDeviceInfoReady(dto, deviceRecord)
        }
    }

    /**
     * Acts only for broadcasts whose device address matches the current device, ignoring case, and
     * keeps the broadcast's device instance. BONDED clears the retry counters and reports
     * authentication. NONE either rebonds or fails, as described below.
     */
    private fun onBondStateChanged(device: BluetoothDevice?, bondState: Int, prevBondState: Int) {
        val macAddress = bluetoothDevice?.address
        if (device != null && macAddress != null && device.address.equals(macAddress, ignoreCase = true)) {
            bluetoothDevice = device
            when (bondState) {
                BluetoothDevice.BOND_BONDING -> {
                    logger.debug("Bond state changed to BONDING")
                }
                BluetoothDevice.BOND_BONDED -> {
                    resetBondState()
                    logger.debug("Bond state changed to BONDED")
                    onDeviceBonded(device)
                }
                BluetoothDevice.BOND_NONE -> {
                    logger.debug("Bond state changed to NONE")
                    // A drop from BONDED to NONE is the bond going away, for example after
                    // removeBond, so bonding restarts at once without removing anything.
                    if (prevBondState == BluetoothDevice.BOND_BONDED) {
                        startDeviceBonding(shouldRemoveBond = false)
                    } else {
                        // A first failure with bondRemoved set and retryCount 0 retries and raises
                        // the count to 1. A second failure then finds the count at 1 and ends in
                        // ABORTED.
                        val autoRetry = synchronized(lock) {
                            val retry = (bondRemoved || isRetry) && retryCount < 1
                            if (retry) {
                                retryCount++
                            }
                            retry
                        }
                        if (autoRetry) { // automatically retry bonding to give one more chance
                            logger.debug("Auto retry bonding since strategy just removed bond")
                            startDeviceBonding(shouldRemoveBond = false)
                        } else {
                            logger.debug("Failed to bond. User cancelled confirmation or device is no longer communicating")
                            onSetupFailed(SetupFailureType.ABORTED, "Unable to BTC bond")
                        }
                    }
                }
                else -> {
                    logger.debug("Bond state changed to $bondState")
                }
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun handleNetworkFailure(dto: DeviceInfoDTO, errorText: String?) {
        if (!TextUtils.isEmpty(dto.macAddress)) {
            sendPairingFailure(DeviceSetupProgressEvent.REGISTERING_DEVICE_FAILURE, SetupFailureType.NETWORK)
        }
        onSetupFailed(SetupFailureType.NETWORK, errorText)
    }

    @Suppress("SameParameterValue")
    private fun onRegistrationSuccess(dto: DeviceInfoDTO, xml: ByteArray, options: HandshakeOptions) {
        if (purgeStoredDevices) {
            if (primaryDeviceInfo != null) {
                updateBtConnectionInfo(primaryDeviceInfo!!)
            }
            if (secondaryDeviceInfo != null) {
                updateBtConnectionInfo(secondaryDeviceInfo!!)
            }
        }
        saveGarminCalmeLin(dto, xml)
        sendPairingComplete()
        checkForFirmwareUpdate(dto, xml)
        notifyProgress(DeviceSetupProgressEvent.COMPLETE)
        // registerDevice passes the same comparison to onSetupComplete as shouldSync, so mode 2
        // leaves the link up for a later sync.
        if (options.syncReadyMode.toInt() != 2) {
            logger.info("Sending milestone SYNC_READY (GFDI #5030 option 8) to remote device")
            pairingManager.disconnectDevice(dto)
        } else {
            logger.info("Skipping milestone SYNC_READY (GFDI #5030 option 8) App will send later")
        }
        applyHandshakeOptionsToAll()

        val solariGDIType: GarminDeviceType? = GarminDeviceType.lookupByProductNumber[dto.productNumber.toString()]
        // When the pairing is dual, the secondary's address is used, matching the address the XML
        // was read from.
        val mac = secondaryDeviceInfo?.macAddress ?: dto.macAddress
        pairingManager.updateDeviceType(mac, solariGDIType)
        // Keys are stored under the BLE address only, using the blobs read during
        // saveDeviceToLocalDB.
        bleMacAddress?.let {
            pairingManager.storeKeys(it, solariGDIType, bleAuth?.getMainBlob(), bleAuth?.getSecondaryBlob(), bleAuth?.getExtraBlob())
        }
        // Runs on a new thread, so registerDevice goes on to onSetupComplete without waiting for
        // the listener.
        Thread { listener.onDeviceInfoUpdated(dto) }.start()
    }

    /**
     * The bond exists, so any pending forced bond removal is cancelled. The handshake itself is
     * still reported through deviceListener.
     */
    private fun onDeviceBonded(device: BluetoothDevice) {
        logger.debug("onDeviceBonded: " + device.name + "/" + device.address)
        cancelBondRemovalTimer()
        notifyProgress(DeviceSetupProgressEvent.AUTHENTICATED)
    }

    /**
     * Non-empty XML moves on to server registration. Null or empty XML sends the failure milestone
     * and fails with XML_DOWNLOAD_FAILURE, passing the reader's error text along.
     */
    fun onGarminCalmeLinRead(device: DeviceInfoDTO, xml: ByteArray?, errorText: String?) {
        if (xml != null && xml.isNotEmpty()) {
            logger.info("onGarminCalmeLinRead(${device.unitId})")
            notifyProgress(DeviceSetupProgressEvent.RETRIEVING_GARMIN_DEVICE_XML_SUCCESS)
            registerDevice(device, xml)
        } else {
            logger.error("onGarminCalmeLinRead(${device.unitId}) failure: $errorText")
            notifyProgress(DeviceSetupProgressEvent.RETRIEVING_GARMIN_DEVICE_XML_FAILURE)
            sendPairingFailure(DeviceSetupProgressEvent.RETRIEVING_GARMIN_DEVICE_XML_FAILURE, SetupFailureType.XML_DOWNLOAD_FAILURE)
            onSetupFailed(SetupFailureType.XML_DOWNLOAD_FAILURE, errorText)
        }
    }

    /**
     * Runs once per handshake. It stops both timers and adopts the product-derived type whenever
     * the lookup knows it. Connection type 2 sets btcHandshakeComplete and starts the record
     * lookup.
     */
    fun onHandshakeComplete(deviceInfoDTO: DeviceInfoDTO) {
        logger.info("onHandshakeComplete(${deviceInfoDTO.unitId}, ${deviceInfoDTO.macAddress})")
        cancelBondRemovalTimer()
        cancelHandshakeTimer()

        val type: GarminDeviceType? = GarminDeviceType.lookupByProductNumber[deviceInfoDTO.productNumber.toString()]

        if (type != null && deviceType !== type) {
            deviceType = type
        }
        if (deviceInfoDTO.connectionType.toInt() == 2) {
            btcHandshakeComplete = true
            lookupDeviceDTO(deviceInfoDTO)
        }
        // Example: a BTC DTO of type 2 that is dual and has a dual MAC becomes the secondary, is
        // disconnected and starts the BLE link. The later BLE DTO of type 1 becomes the primary
        // and finishes the chain.
        if (deviceInfoDTO.isDualBluetoothConnection && deviceInfoDTO.connectionType.toInt() != 1 && !TextUtils.isEmpty(deviceInfoDTO.dualPairingMacAddress)) {
            secondaryDeviceInfo = deviceInfoDTO
            pairingManager.disconnectDevice(deviceInfoDTO)
            handshakeAttempts = 0
            tryBleConnection(deviceInfoDTO.dualPairingMacAddress)
        } else {
            primaryDeviceInfo = deviceInfoDTO
            deviceRecord?.deviceId = deviceInfoDTO.unitId

            onHandshakeFullyComplete()
        }
    }

    /**
     * A failure on the BTC address clears btcHandshakeComplete, so the next run removes the bond
     * again, and then fails. A failure on the current BLE address retries until tryBleConnection
     * refuses: the first failure makes attempt 2, and the second finds the cap reached and fails.
     */
    private fun onBleHandshakeFailure(type: SetupFailureType, macAddress: String?, failureCode: FailureCode?) {
        if (macAddress == bluetoothDevice?.address) {
            btcHandshakeComplete = false // should remove bond again
            onSetupFailed(type, "BTC: $failureCode")
        } else if (bleMacAddress != null) {
            val oldBleMacAddress = bleMacAddress
            logger.error("Failed BLE handshake: $type - $failureCode")
            if (macAddress != null && oldBleMacAddress == macAddress) {
                if (!tryBleConnection(macAddress)) {
                    onSetupFailed(type, "BLE: $failureCode")
                }
            }
        }
    }

    /**
     * Fails with DEVICE_INFO_OBJ_NULL when no primary DTO exists. Otherwise it sends PAIR_START
     * and saves both DTOs locally before reading the XML.
     */
    private fun onHandshakeFullyComplete() {
        logger.info("onHandshakeFullyComplete")
        if (primaryDeviceInfo == null) {
            if (!TextUtils.isEmpty(secondaryDeviceInfo?.macAddress)) {
                sendPairingFailure(DeviceSetupProgressEvent.CONNECTING_FAILURE, SetupFailureType.DEVICE_INFO_OBJ_NULL)
            }
            onSetupFailed(SetupFailureType.DEVICE_INFO_OBJ_NULL, null)
            return
        }
        notifyProgress(DeviceSetupProgressEvent.CONNECTING_SUCCESS)
        sendPairingStart()

        saveDeviceToLocalDB(primaryDeviceInfo!!)

        if (secondaryDeviceInfo != null) {
            saveDeviceToLocalDB(secondaryDeviceInfo!!)
        }
        // The XML is read over the secondary's MAC when one exists, otherwise over the primary's.
        val primaryMacAddress = secondaryDeviceInfo?.let {
            it.macAddress
        } ?: primaryDeviceInfo!!.macAddress
        retrieveGarminCalmeLin(primaryMacAddress)
    }

    /**
     * Under the lock, any previous reader is closed before a new one is created. Results are
     * reported against the primary DTO, or the secondary if there is no primary.
     */
    private fun retrieveGarminCalmeLin(macAddress: String) {
        notifyProgress(DeviceSetupProgressEvent.RETRIEVING_GARMIN_DEVICE_XML)
        synchronized(lock) {
            xmlDownloader?.close()
            val listener: GarminCalmeLinReader.Listener = object : GarminCalmeLinReader.Listener {
                override fun onXmlRead(xml: Pair<ByteArray, UUID?>?, errorString: String?) {
                    val info = primaryDeviceInfo ?: secondaryDeviceInfo

                    info?.let {
                        onGarminCalmeLinRead(it, xml?.first, errorString)
                    } ?: onSetupFailed(SetupFailureType.DEVICE_INFO_OBJ_NULL, errorString)
                }

                override fun onProgress(read: Long, expected: Long) {
                    // The local val named listener hides the field here, so the qualified this is
                    // needed to forward progress to the setup callback.
                    this@BluetoothClassicDeviceStrategy.listener.onProgress(read, expected)
                }
            }
            xmlDownloader = GarminCalmeLinReader(logger, macAddress, listener, 1, true)
            xmlDownloader!!.readGarminCalmeLin2()
        }
    }

    /**
     * The receiver is registered at most once. The gateway listener is added on every call.
     */
    private fun registerBroadcastReceivers(context: Context) {
        synchronized(lock) {
            if (!receiversRegistered) {
                val intentFilter = IntentFilter()
                intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                context.registerReceiver(bondStateReceiver, intentFilter)
                receiversRegistered = true
                logger.debug("registerBroadcastReceivers: receivers registered")
            }
            pairingManager.addAnalyticsListener(deviceListener)
        }
    }

    /**
     * Missing XML ends as a network failure without contacting the server. Otherwise the server
     * sync runs and its handle is kept, so cleanupResources can cancel it.
     */
    private fun registerDevice(dto: DeviceInfoDTO, xml: ByteArray?) {
        logger.debug("registerDevice(${dto.unitId})")
        if (xml == null || xml.isEmpty()) {
            logger.error("registerDevice: Tried to register device without device XML")
            notifyProgress(DeviceSetupProgressEvent.REGISTERING_DEVICE_FAILURE)
            handleNetworkFailure(dto, "No device XML")
            return
        }

        notifyProgress(DeviceSetupProgressEvent.REGISTERING_DEVICE)
        synchronized(lock) {
            deviceRegistration = PairingInitializer.serverDelegate.syncDeviceSettings(
                DeviceInfoPayload(dto, xml),
                object : PairingServerDelegate.ServerCallback<RegistrationResult> {
                    override fun onResult(result: RegistrationResult) {
                        logger.info("registerDevice: onSucceed")
                        notifyProgress(DeviceSetupProgressEvent.REGISTERING_DEVICE_SUCCESS)
                        // Handshake options are fetched by product number. They choose whether
                        // onRegistrationSuccess disconnects and what shouldSync becomes.
                        val options: HandshakeOptions = PairingInitializer.dataCallback.getHandshakeOptions(dto.productNumber.toString(), false)
                        onRegistrationSuccess(dto, xml, options)
                        onSetupComplete(options.syncReadyMode.toInt() == 2)
                    }

                    override fun onFailure(e: Throwable) {
                        if (e is PairingException) {
                            logger.error("registerDevice: onFail: [" + e.failure.name + "]")
                        } else {
                            logger.error("registerDevice: onFail: [" + e.message + "]")
                        }
                        notifyProgress(DeviceSetupProgressEvent.REGISTERING_DEVICE_FAILURE)
                        handleNetworkFailure(dto, e.message)
                    }
                })
        }
    }

    /**
     * Skips a null device and LE-only devices. It calls BluetoothDevice's non-public removeBond
     * through reflection, records that, and immediately asks for a new bond. Any exception,
     * including a missing method, is only logged. This runs on the bond-removal Timer thread.
     */
    private fun removeBond() {
        try {
            synchronized(lock) {
                cancelBondRemovalTimer()
                if (bluetoothDevice == null
                    || bluetoothDevice!!.type == BluetoothDevice.DEVICE_TYPE_LE) {
                    return
                }
                logger.debug("removeBond")
                val m = bluetoothDevice!!.javaClass.getMethod("removeBond")
                m.invoke(bluetoothDevice)
                bondRemoved = true
                bluetoothDevice!!.createBond()
            }
        } catch (e: Exception) {
            logger.error("Failed to remove bond", e)
        }
    }

    private fun resetBondState() {
        synchronized(lock) {
            bondRemoved = false
            retryCount = 0
        }
    }

    /**
     * Get the Garmin specific BLE keys saved for the device
     *
     * @param macAddress the device's BLE MAC address
     */
    private fun retrieveGarminBleAuth(macAddress: String): Payload? {
        // Throws IllegalArgumentException for an empty MAC.
        require(!TextUtils.isEmpty(macAddress)) { "retrieveGarminBleAuth: BLE MAC address is empty!" }
        logger.debug("retrieveGarminBleAuth($macAddress)")

        val auth = pairingManager.getDeviceSession(macAddress)
        // A session counts only when all three blobs are present. A partial session is treated
        // like a missing one and yields null.
        if (auth != null && auth.getSecondaryBlob() != null && auth.getExtraBlob() != null && auth.getMainBlob() != null) {
            logger.debug("retrieveGarminBleAuth: Garmin auth exists")
            return auth
        } else {
            if (auth == null) {
                logger.warn("retrieveGarminBleAuth: Garmin BLE Auth information is not saved for $macAddress")
            } else {
                logger.debug("retrieveGarminBleAuth: Garmin auth does not exist")
            }
            return null
        }
    }

    /**
     * Adds the device to this client's local database
     */
    @Suppress("SameParameterValue")
    private fun saveDeviceToLocalDB(dto: DeviceInfoDTO) {
        logger.debug("saveDeviceToLocalDB(${dto.macAddress})")
        // Only connection type 1 reads the stored session and keeps it in bleAuth. Other types are
        // registered with null key blobs. The name comes from deviceRecord, which may be null.
        var auth: Payload? = null
        if (dto.connectionType.toInt() == 1) {
            auth = retrieveGarminBleAuth(dto.macAddress)
            bleAuth = auth
        }
        PairingInitializer.databaseDelegate.registerDevice(
            dto,
            deviceRecord?.deviceName,
            deviceRecord,
            auth?.getMainBlob(),
            auth?.getSecondaryBlob(),
            auth?.getExtraBlob())
    }

    /**
     * Saves device xml to local db
     */
    private fun saveGarminCalmeLin(dto: DeviceInfoDTO, xml: ByteArray) {
        logger.debug("saveGarminCalmeLin")
        PairingInitializer.databaseDelegate.storeDeviceData(dto, xml)
    }

    private fun sendPairingAborted() {
        // Every milestone sender is keyed by pairingId and sends nothing while no address is
        // known.
        val id = pairingId ?: return
        pairingManager.reportSetupFailure(id, SetupFailureType.ABORTED, "User Cancelled Pairing")
    }

    private fun sendPairingComplete() {
        val id = pairingId ?: return
        logger.info("sendPairingComplete: Sending milestone PAIR_COMPLETE (GFDI #5030 option 4) to remote device")
        // The broadcast carries unitId, which is -1 without a DTO, and the primary product number,
        // which may be null.
        pairingManager.setAlias(id)

        PelmeRiaBroadcaster.broadcastNewDevicePaired(
            PairingInitializer.dataCallback.getContext(),
            unitId,
            primaryDeviceInfo?.productNumber)
    }

    private fun sendPairingFailure(event: DeviceSetupProgressEvent?, type: SetupFailureType) {
        val id = pairingId ?: return
        logger.debug("sendPairingFailure: Sending milestone PAIR_FAIL (GFDI #5030 option 5) to remote device")
        pairingManager.reportSetupFailure(id, type, event?.name)
    }

    private fun sendPairingStart() {
        val id = pairingId ?: return
        logger.info("Sending milestone PAIR_START (GFDI #5030 option 3) to remote device")
        pairingManager.onPairingStarted(id)
    }

    /**
     * Moves only from RUNNING to COMPLETED and releases resources under the lock. The state is not
     * CANCELLED, so the registration just completed is not removed on the server. The listener
     * then learns whether to sync now.
     */
    private fun onSetupComplete(shouldSync: Boolean) {
        synchronized(lock) {
            if (state != State.RUNNING) {
                logger.warn("setupComplete when strategy is $state")
                return
            }
            state = State.COMPLETED
            cleanupResources()
        }
        logger.info("***** BTC PAIRING SUCCESS ***** $unitId/${bluetoothDevice?.address}${if (!TextUtils.isEmpty(bleMacAddress)) "/" + bleMacAddress else ""}")
        PairingInitializer.analyticsSink?.onPairingFailed(deviceRecord, primaryDeviceInfo, null)
        listener.onConnectionStateChanged(shouldSync)
    }

    /**
     * Marks failure as COMPLETED, so every later failure, completion or cancel is ignored. Under
     * the lock it cleans up, deletes the local record and disconnects both links. Analytics and
     * the listener are then notified outside the lock with a PairingException carrying the type
     * and the message.
     */
    private fun onSetupFailed(type: SetupFailureType, error: String?) {
        synchronized(lock) {
            if (state != State.RUNNING || deviceDBStored()) {
                logger.warn("setupFailed when strategy is $state: $type")
                return
            }
            state = State.COMPLETED
            logger.error("***** BTC PAIRING FAILED ***** - $type - $error")
            cleanupResources()
            deleteDevice()
            disconnectDevices()
        }
        val failure = PairingException(type, error)
        PairingInitializer.analyticsSink?.onPairingFailed(deviceRecord,
            primaryDeviceInfo ?: secondaryDeviceInfo, failure)
        listener.onPairingError(failure)
    }

    /**
     * Returns false for an empty MAC or once 2 attempts have been made. Otherwise it records the
     * address, counts the attempt and restarts the 90-second timer for it before asking the
     * gateway to connect.
     */
    private fun tryBleConnection(macAddress: String?): Boolean {
        if (!TextUtils.isEmpty(macAddress) && handshakeAttempts < 2) {
            bleMacAddress = macAddress
            handshakeAttempts++
            startHandshakeTimer(macAddress!!)
            logger.info("Start connection to BLE link $macAddress")
            pairingManager.addDevice(macAddress, true, deviceType)
            return true
        }
        return false
    }

    /**
     * After 7 seconds, removeBond runs on the Timer's thread unless onDeviceBonded or
     * onHandshakeComplete cancels it first.
     */
    private fun startBondRemovalTimer() {
        cancelBondRemovalTimer()
        synchronized(lock) {
            if (bondRemovalTimer == null) {
                logger.debug("startBondRemovalDelayTimer")
                bondRemovalTimer = Timer()
                bondRemovalTimer!!.schedule(object : TimerTask() {
                    override fun run() {
                        removeBond()
                    }
                }, 7000)
            }
        }
    }

    /**
     * Restarts the handshake timer for the BTC address; without an address the setup fails
     * immediately. Bond removal is scheduled only when it is requested and the device is currently
     * bonded. The gateway is told the device type before createBond.
     */
    private fun startDeviceBonding(shouldRemoveBond: Boolean) {
        notifyProgress(DeviceSetupProgressEvent.AUTHENTICATING)
        startHandshakeTimer(bluetoothDevice?.address)
        logger.info("startDeviceBonding: ${bluetoothDevice?.address} shouldRemoveBond: $shouldRemoveBond")
        if (shouldRemoveBond && bluetoothDevice != null
            && bluetoothDevice!!.bondState == BluetoothDevice.BOND_BONDED) {
            startBondRemovalTimer()
        }
        bluetoothDevice?.address?.let { pairingManager.setDeviceType(it, deviceType) }
        bluetoothDevice?.createBond()
    }

    /**
     * Holds only one timer, and each call replaces the previous one. On expiry, the captured MAC
     * tells a BTC timeout, which clears btcHandshakeComplete, from a BLE timeout. Both fail with
     * CONNECTION_TIMED_OUT.
     */
    private fun startHandshakeTimer(macAddress: String?) {
        cancelHandshakeTimer()
        if (TextUtils.isEmpty(macAddress)) {
            onSetupFailed(SetupFailureType.CONNECTION_FAILURE, "Handshake timer not started")
            return
        }
        synchronized(lock) {
            if (handshakeTimer == null) {
                logger.debug("startHandshakeTimer($macAddress)")
                handshakeTimer = Timer()
                val timerTask: TimerTask = object : TimerTask() {
                    override fun run() {
                        cancelHandshakeTimer()
                        if (bluetoothDevice?.address == macAddress) {
                            btcHandshakeComplete = false
                            onSetupFailed(SetupFailureType.CONNECTION_TIMED_OUT, "BTC Handshake timed out")
                        } else {
                            onSetupFailed(SetupFailureType.CONNECTION_TIMED_OUT, "BLE Handshake timed out")
                        }
                    }
                }
                handshakeTimer!!.schedule(timerTask, 90000L)
            }
        }
    }

    /**
     * Mirrors registerBroadcastReceivers. The receiver flag prevents unregistering it twice.
     */
    private fun unregisterBroadcastReceivers(context: Context) {
        synchronized(lock) {
            if (receiversRegistered) {
                context.unregisterReceiver(bondStateReceiver)
                receiversRegistered = false
                logger.debug("unregisterBroadcastReceivers: receivers unregistered")
            }
            pairingManager.removeAnalyticsListener(deviceListener)
        }
    }

    /**
     * Applied to every DTO this session holds, after registration has succeeded.
     */
    private fun applyHandshakeOptionsToAll() {
        primaryDeviceInfo?.let {
            applyHandshakeOptions(it)
        }
        secondaryDeviceInfo?.let {
            applyHandshakeOptions(it)
        }
    }

    private fun applyHandshakeOptions(dto: DeviceInfoDTO) {
        // DTOs with a product number of 0 or less are not configured.
        if (dto.productNumber > 0) {
            val options = PairingInitializer.dataCallback.getHandshakeOptions(dto.productNumber.toString(), false)
            val task = ConfigPermissionsTask(dto, options)
            task.configureDevice()
        }
    }

    /**
     * Rebuilt on each access from the non-empty BTC and BLE addresses. The gateway callbacks match
     * against it by exact string, unlike the case-insensitive check in onBondStateChanged.
     */
    private val connectionIds: Collection<String>
        get() {
            val set: MutableSet<String> = HashSet()
            if (!TextUtils.isEmpty(bluetoothDevice?.address)) {
                bluetoothDevice?.address?.let {
                    set.add(it)
                }
            }
            if (!TextUtils.isEmpty(bleMacAddress)) {
                bleMacAddress?.let {
                    set.add(it)
                }
            }
            return set.toList()
        }

    /**
     * Forgets the unit id of the primary DTO, or of the secondary when there is no primary.
     * Without either, nothing is deleted.
     */
    private fun deleteDevice() {
        logger.debug("deleteDeviceFromDB")
        (primaryDeviceInfo ?: secondaryDeviceInfo)?.let {
            PairingInitializer.databaseDelegate.forgetDevice(it.unitId)
        }
    }

    /**
     * Only logs the outcome of the key upload. A failure does not affect the pairing.
     */
    private class ConnectionInfoCallback(private val dto: DeviceInfoDTO) : PairingServerDelegate.ServerCallback<JSONObject?> {
        override fun onResult(result: JSONObject?) {
            logger.debug("updateBtConnectionInfo(" + dto.macAddress + ") - Success")
        }

        override fun onFailure(e: Throwable) {
            logger.error("updateBtConnectionInfo(${dto.macAddress})", e)
        }
    }

    /**
     * Each known address, BTC first and then BLE, is passed to the gateway together with unitId,
     * which is -1 without a DTO.
     */
    private fun disconnectDevices() {
        bluetoothDevice?.let {
            logger.warn("disconnect(${it.address})")
            pairingManager.updateDeviceInfo(unitId, bluetoothDevice?.address, true)
        }
        bleMacAddress?.let {
            logger.warn("disconnect($it)")
            pairingManager.updateDeviceInfo(unitId, it, true)
        }
    }

    /**
     * Safe to call repeatedly. Once the timer is cancelled and nulled, the next start creates a
     * fresh one.
     */
    private fun cancelBondRemovalTimer() {
        synchronized(lock) {
            if (bondRemovalTimer != null) {
                logger.debug("cancelBondRemovalTimer")
                bondRemovalTimer!!.cancel()
                bondRemovalTimer = null
            }
        }
    }

    private fun cancelHandshakeTimer() {
        synchronized(lock) {
            if (handshakeTimer != null) {
                logger.debug("cancelHandshakeTimer")
                handshakeTimer!!.cancel()
                handshakeTimer = null
            }
        }
    }

    /**
     * Stops both timers, closes the reader and unregisters the receivers. A registration that is
     * still in flight is cancelled, and when the state is CANCELLED the server is also asked to
     * remove the unit. This is why cancel sets the state before calling this method.
     */
    private fun cleanupResources() {
        synchronized(lock) {
            cancelBondRemovalTimer()
            cancelHandshakeTimer()
            if (xmlDownloader != null) {
                xmlDownloader!!.close()
                xmlDownloader = null
            }
            unregisterBroadcastReceivers(appContext)
            if (deviceRegistration != null) {
                deviceRegistration!!.cancel()
            }
            if (deviceRegistration != null && state == State.CANCELLED) {
                logger.debug("Cancelled after starting register call. Calling GC to remove device.")
                PairingInitializer.serverDelegate.removeDevice(unitId)
            }
            deviceRegistration = null
        }
    }

    /**
     * Empty XML skips the request. The token request is sent with a null callback, so its result
     * is not observed here.
     */
    private fun checkForFirmwareUpdate(dto: DeviceInfoDTO, xml: ByteArray) {
        if (xml.isEmpty()) {
            logger.error("checkForFirmwareUpdate: missing required device information (" + dto.unitId + "), aborting")
            return
        }

        logger.debug("checkForFirmwareUpdate(" + dto.unitId + ")")
        PairingInitializer.serverDelegate.fetchDeviceToken(DeviceInfoPayload(dto, xml), null)
    }

    /**
     * Capabilities are always sent. Key material is added only for connection type 1 with bleAuth
     * present. Base64.DEFAULT output includes line breaks.
     */
    private fun updateBtConnectionInfo(dto: DeviceInfoDTO) {
        val capabilities = dto.configuration.bytes
        val isSolariLE = dto.connectionType.toInt() == 1
        logger.debug("updateBtConnectionInfo(${dto.macAddress})")
        val serverDelegate = PairingInitializer.serverDelegate
        val b64DeviceInfo = DeviceInfoPayload(dto)
        val b64Capabilities = String(Base64.encode(capabilities, Base64.DEFAULT))
        val b64IV = if (isSolariLE && bleAuth != null) String(Base64.encode(bleAuth!!.getSecondaryBlob(), Base64.DEFAULT)) else null
        val b64AppRandom = if (isSolariLE && bleAuth != null) String(Base64.encode(bleAuth!!.getExtraBlob(), Base64.DEFAULT)) else null
        val b64Key = if (isSolariLE && bleAuth != null) String(Base64.encode(bleAuth!!.getMainBlob(), Base64.DEFAULT)) else null

        serverDelegate.registerDeviceKeys(b64DeviceInfo, b64Capabilities, isSolariLE, b64IV, b64AppRandom, b64Key, ConnectionInfoCallback(dto))
    }

    /**
     * The qualified this reaches the constructor's callback from any nested scope.
     */
    private fun notifyProgress(event: DeviceSetupProgressEvent) {
        this@BluetoothClassicDeviceStrategy.listener.onEvent(event)
    }

    /**
     * The first known of: the primary MAC, the BLE MAC, the secondary MAC, then the BTC address.
     * Example: during a dual pairing, before the BLE handshake completes, the primary is null and
     * the BLE MAC is set, so the BLE MAC is used.
     */
    private val pairingId: String?
        get() = primaryDeviceInfo?.macAddress ?: (bleMacAddress ?: (secondaryDeviceInfo?.macAddress ?: bluetoothDevice?.address))

    /**
     * The unit id of the primary DTO, or of the secondary, or -1 when neither exists.
     */
    private val unitId: Long
        get() = (primaryDeviceInfo ?: secondaryDeviceInfo)?.unitId ?: -1L

    companion object {

        /**
         * Kept in the companion so that the nested ConnectionInfoCallback, which holds no outer
         * reference, can log.
         */
        private val logger: Logger = LoggerFactory.getLogger("PAIR#BtcDeviceStrategy")

        fun create(context: Context, listener: DeviceSetupCallback): BluetoothClassicDeviceStrategy {
            return BluetoothClassicDeviceStrategy(context, listener)
        }

    }
}
