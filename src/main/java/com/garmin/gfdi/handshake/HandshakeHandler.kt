/*
 * Runs a connection handshake with a device: it answers a device information message with the
 * host's own details, gathers the device's feature bits from either a configuration message or the
 * FIT capability callback a(), and resolves handshakeResult with the resulting ConnectionInfo. The
 * three message ids registered in init are routed through onMessageReceived. The first device
 * information message moves the state to IN_PROGRESS and stores a base ConnectionInfo, and both
 * configuration paths return early until it exists. Each configuration path builds a new
 * ConnectionInfo through applyConfiguration and passes it to completeHandshake, whose state check
 * keeps only the first outcome, while failHandshake ends the handshake with an exception. Work
 * runs in a private scope that close cancels, and cancelling it also cancels a pending result.
 */
package com.garmin.gfdi.handshake

import android.os.Build
import app.io.binary.getUInt16
import app.io.binary.getUInt32
import app.io.binary.getUInt8
import app.io.binary.getUtf8String
import app.io.binary.readUInt8
import app.io.binary.writeUInt16
import app.io.binary.writeUInt32
import app.io.binary.writeUtf8String
import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.ResponseStatusException
import com.garmin.gfdi.fit.FITHandler
import com.garmin.gfdi.util.launchAndRespond
import com.garmin.gfdi.util.launchSupervised
import com.garmin.gfdi.util.hexString
import device.connection.ConnectionInfo
import device.connection.ConnectionListener
import fit.profile.q3_2
import fit.profile.r3_2
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import gfdi.messaging.DeviceFeatureHandler
import gfdi.messaging.DeviceInfo
import gfdi.messaging.DeviceSession
import gfdi.messaging.LogFormatter
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter
import org.slf4j.LoggerFactory
import app.device.session.DeviceFilter
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

/**
 * Registration happens in init, so creating an instance is enough for it to receive handshake
 * messages. The one instance serves all three message ids.
 */
internal class HandshakeHandler(
    private val connectionId: String,
    private val messenger: ConnectionListener,
    private val fitHandler: FITHandler,
    private val hostConfig: DeviceSession
) : MessageHandler, DeviceFeatureHandler,
    r3_2 {

    private val logger = LoggerFactory.getLogger(LogFormatter.formatTag("HandshakeHandler", this, connectionId))
    /**
     * Goes from NOT_STARTED to IN_PROGRESS on the first device information message, then to
     * COMPLETE on success or failure. The compareAndSet calls keep concurrent callbacks from both
     * advancing it.
     */
    private val handshakeState = AtomicReference(HandshakeState.NOT_STARTED)
    private val scope = CoroutineScope(CoroutineName("HandshakeHandler"))
    /**
     * Its parent is the scope's Job, which CoroutineScope creates because the context holds none.
     * Cancelling the scope in close therefore also cancels this result for anyone awaiting it.
     */
    val handshakeResult = CompletableDeferred<ConnectionInfo>(
        parent = scope.coroutineContext[Job]
    )
    /**
     * Null until the first device information message. A finished handshake replaces it with the
     * configured ConnectionInfo.
     */
    private val deviceInfo = AtomicReference<ConnectionInfo>()
    /**
     * Holds the raw payload of the last 5027 message. It is read each time a ConnectionInfo is
     * built, so it reaches queuedDownloadPayload only if it arrived before that point.
     */
    private val deviceConfigBits = AtomicReference<ByteArray>()

    init {
        // Registers for exactly the ids that onMessageReceived dispatches on.
        messenger.run {
            registerHandler(5024, this@HandshakeHandler)
            registerHandler(5050, this@HandshakeHandler)
            registerHandler(5027, this@HandshakeHandler)
        }
        fitHandler.addListener(this)
    }

    /**
     * Builds a 64-bit config mask from the capability message, sends device settings, then
     * completes the handshake with the configuration marked as coming from FIT. Without stored
     * device info, or with a null message, it only logs and returns.
     */
    override fun a(capabilities: q3_2?) {
        val deviceInfo = deviceInfo.get()
        if (deviceInfo == null) {
            logger.warn("FIT capabilities received: Not ready for configuration message.")
            return
        } else if (capabilities == null) {
            logger.error("Received null CapabilitiesMesg")
            return
        }
        // Eight bytes hold bits 0 to 63. The highest bit any step below sets is 52.
        val configBits = ByteArray(8)
        setCapabilityBits1(capabilities.y() ?: 0, configBits)
        setCapabilityBits2(capabilities.x() ?: 0, configBits)
        setCapabilityBits4(capabilities.A(0)?.toLong() ?: 0, configBits)
        setCapabilityBits3(capabilities.z() ?: 0, configBits)

        // Bits set regardless of the reported capabilities
        setBit(6, configBits)
        setBit(8, configBits)
        setBit(52, configBits)

        // Both flags stay false unless the host config is a DeviceFilter, in which case they come
        // from its checks against the stored device info.
        var isLiveTrackActive = false
        var isLiveTrackAutoStartEnabled = false
        if (hostConfig is DeviceFilter) {
            isLiveTrackActive = hostConfig.isCompatible(deviceInfo)
            isLiveTrackAutoStartEnabled = hostConfig.isSupported(deviceInfo)
        }
        // Device settings go out before the configuration is applied. If that send throws, the
        // handshake fails and applyConfiguration never runs.
        scope.launchSupervised {
            try {
                fitHandler.sendDeviceSettings(
                    liveTrackEnabled = isLiveTrackActive,
                    liveTrackAutoStartEnabled = isLiveTrackAutoStartEnabled
                )
                // Passing true sets usesFitForConfiguration on the result.
                val connectionInfo = applyConfiguration(deviceInfo, configBits, true)
                completeHandshake(connectionInfo)
            } catch (e: Exception) {
                logger.error("Failed to send FIT capabilities to device", e)
                failHandshake(e)
            }
        }
    }

    /**
     * Copies the low six bits of the value, in order, to bits 36 to 41. For example, 0x05 sets
     * bits 36 and 38.
     */
    private fun setCapabilityBits2(value: Long, bytes: ByteArray) {
        setBitIfSet(value, 0x01, 36, bytes)
        setBitIfSet(value, 0x02, 37, bytes)
        setBitIfSet(value, 0x04, 38, bytes)
        setBitIfSet(value, 0x08, 39, bytes)
        setBitIfSet(value, 0x10, 40, bytes)
        setBitIfSet(value, 0x20, 41, bytes)
    }

    /**
     * Each pair maps one mask to a config bit, and the bit order does not follow the mask order.
     * Bit 48 is the inverse case: it is set only when mask 0x1000 is clear, so a value of 0 yields
     * bit 48 and nothing else.
     */
    private fun setCapabilityBits1(value: Long, bytes: ByteArray) {
        setBitIfSet(value, 0x00000008, 3, bytes)
        setBitIfSet(value, 0x00008000, 4, bytes)
        setBitIfSet(value, 0x10000000, 5, bytes)
        setBitIfSet(value, 0x08000000, 9, bytes)
        setBitIfSet(value, 0x00010000, 12, bytes)
        setBitIfSet(value, 0x00020000, 13, bytes)
        setBitIfSet(value, 0x00040000, 14, bytes)
        setBitIfSet(value, 0x00080000, 15, bytes)
        setBitIfSet(value, 0x00100000, 16, bytes)
        setBitIfSet(value, 0x00000010, 17, bytes)
        setBitIfSet(value, 0x00000020, 18, bytes)
        setBitIfSet(value, 0x00004000, 19, bytes)
        setBitIfSet(value, 0x00000040, 22, bytes)
        setBitIfSet(value, 0x20000000, 23, bytes)
        setBitIfSet(value, 0x40000000, 24, bytes)
        setBitIfSet(value, 0x00000080, 26, bytes)
        setBitIfSet(value, 0x00000100, 27, bytes)
        setBitIfSet(value, 0x00000200, 28, bytes)
        setBitIfSet(value, 0x00000400, 29, bytes)
        setBitIfSet(value, 0x00200000, 30, bytes)
        setBitIfSet(value, 0x00400000, 31, bytes)
        setBitIfSet(value, 0x00800000, 32, bytes)
        setBitIfSet(value, 0x04000000, 33, bytes)
        // As a Long, this mask has bit 31 and every higher bit set, so any value with bit 31 or
        // above set turns on bit 34.
        setBitIfSet(value, -0x80000000L, 34, bytes)
        if (value and 0x00001000 == 0L) {
            setBit(48, bytes)
        }
    }

    /**
     * Either of the two low bits sets bit 35, and a value of 3 still sets only that one bit.
     */
    private fun setCapabilityBits3(value: Long, bytes: ByteArray) {
        setBitIfSet(value, 0x01, 35, bytes)
        setBitIfSet(value, 0x02, 35, bytes)
    }

    /**
     * Copies the low six bits to bits 42 to 47, so 0x30 sets bits 46 and 47.
     */
    private fun setCapabilityBits4(value: Long, bytes: ByteArray) {
        setBitIfSet(value, 0x01, 42, bytes)
        setBitIfSet(value, 0x02, 43, bytes)
        setBitIfSet(value, 0x04, 44, bytes)
        setBitIfSet(value, 0x08, 45, bytes)
        setBitIfSet(value, 0x10, 46, bytes)
        setBitIfSet(value, 0x20, 47, bytes)
    }

    /**
     * Dispatches by id. An id outside the three registered ones is ignored and gets no response.
     */
    @Throws(IOException::class)
    override fun onMessageReceived(messageId: Int, payload: ByteArray, responder: ResponseAwaiter) {
        when (messageId) {
            5024 -> handleDeviceInfo(payload, responder)
            5050 -> handleConfiguration(payload, responder)
            5027 -> handleConfigBits(payload, responder)
        }
    }

    /**
     * Reads the device's feature bits from a length-prefixed payload and acknowledges it. It then
     * replies with the host's feature flags and completes the handshake once that send succeeds.
     */
    @Throws(IOException::class)
    private fun handleConfiguration(payload: ByteArray, responder: ResponseAwaiter) {
        val deviceInfo = deviceInfo.get()
        if (deviceInfo == null) {
            logger.warn("5050 Config received: Not ready for configuration message.")
            return
        } else if (payload.isEmpty() || payload.size < 1 + payload.readUInt8(0)) {
            logger.error("Failed to parse Configuration: not enough data")
            responder.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
            return
        }

        // Only the counted bytes are used and any trailing bytes are dropped, so [1, 0x18, 0xFF]
        // yields bits {3, 4}.
        val connectionInfo = applyConfiguration(
            deviceInfo,
            payload.copyOfRange(1, 1 + payload.readUInt8(0)),
            false
        )
        responder.launchAndRespond(scope, ResponseStatus.ACK)
        // getFeatureFlags receives the device's configuration, so the host's answer can depend on
        // it.
        val configuration = hostConfig.getFeatureFlags(connectionInfo)
        // The highest bit sets the size. For example, [3, 10] gives two bytes, 0x08 and 0x04. An
        // empty set still sends one zero byte.
        val highestConfig = configuration.maxOrNull() ?: 0
        val configSize = highestConfig / 8 + 1
        val configBits = ByteArray(configSize)
        for (bit in configuration) {
            configBits[bit / 8] = (configBits[bit / 8].toInt() or (1 shl bit % 8)).toByte()
        }
        logger.debug("Sending host configuration: $configuration")
        // The reply is the byte count followed by the bitmask, so flags {3, 10} go out as [2,
        // 0x08, 0x04].
        val appConfig = ByteArrayOutputStream().apply {
            write(configSize)
            write(configBits)
        }
        // A failed send lands in the catch blocks below and ends the handshake through
        // failHandshake, except in the product case noted there.
        scope.launchSupervised {
            try {
                messenger.sendMessage(5050, appConfig.toByteArray())
                completeHandshake(connectionInfo)
            } catch (rse: ResponseStatusException) {
                // Product 2787 up to software version 330 completes the handshake despite the error
                if (deviceInfo.productNumber == 2787 && deviceInfo.softwareVersion <= 330) {
                    completeHandshake(connectionInfo)
                } else {
                    failHandshake(rse)
                }
            } catch (e: Exception) {
                failHandshake(e)
            }
        }
    }

    /**
     * Parses a little-endian device information payload into a base ConnectionInfo and starts the
     * handshake on the first such message. Every payload that parses gets the host's own info as
     * its reply.
     */
    private fun handleDeviceInfo(payload: ByteArray, responder: ResponseAwaiter) {
        val buffer = ByteBuffer.wrap(payload)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        try {
            val protocolVersion = buffer.getUInt16()
            val productNumber = buffer.getUInt16()
            val unitId = buffer.getUInt32()
            val firmwareNumber = buffer.getUInt16()
            val maxDataSize = buffer.getUInt16()
            // Each string is read as a one-byte length followed by that many UTF-8 bytes.
            val btFriendlyName = buffer.getUtf8String(buffer.getUInt8())
            val manufacturer = buffer.getUtf8String(buffer.getUInt8())
            val model = buffer.getUtf8String(buffer.getUInt8())
            // Trimming drops the joining space when one part is empty, so an empty manufacturer
            // and a model of X give X.
            val deviceName = "$manufacturer $model".trim()
            val isDualPairing: Boolean
            val bleMacAddress: String?
            val btcMacAddress: String?
            val bluetoothLimitation: Int

            // The trailing fields are read only when bytes remain and the product is not 2787.
            // Otherwise dual pairing is off and the limitation is 0.
            if (buffer.hasRemaining() && productNumber != 2787) {
                val loopback = buffer.getUInt8()
                // A flag byte of 1 means two 6-byte addresses follow. Any other value leaves both
                // addresses null, but the limitation byte is still read if present.
                isDualPairing = loopback == 1
                if (isDualPairing) {
                    val bleBytes = ByteArray(6)
                    buffer.get(bleBytes)
                    // Formatted as lowercase hex pairs joined by colons and uppercased when
                    // stored, so bytes 0x0a and 0xbc would show as 0A:BC.
                    bleMacAddress = bleBytes.joinToString(":") { "%02x".format(it) }
                    val btcBytes = ByteArray(6)
                    buffer.get(btcBytes)
                    btcMacAddress = btcBytes.joinToString(":") { "%02x".format(it) }
                } else {
                    bleMacAddress = null
                    btcMacAddress = null
                }
                bluetoothLimitation = if (buffer.hasRemaining()) buffer.getUInt8() else 0
            } else {
                isDualPairing = false
                bleMacAddress = null
                btcMacAddress = null
                bluetoothLimitation = 0
            }
            logger.debug(
                """
                DeviceInformation received: {
                    protocol version: $protocolVersion
                    product number: $productNumber
                    unit ID: $unitId
                    software version: $firmwareNumber
                    max packet size: $maxDataSize
                    bt friendly name: $btFriendlyName
                    device name: $manufacturer
                    model name: $model
                    is dual pairing: $isDualPairing
                    ble mac: $bleMacAddress
                    btc mac: $btcMacAddress
                    limitation: $bluetoothLimitation
                }
            """.trimIndent()
            )

            // Both configuration sets start empty, and applyConfiguration fills them in later.
            val info = ConnectionInfo(
                connectionId = connectionId,
                unitId = unitId,
                productNumber = productNumber,
                deviceName = deviceName,
                softwareVersion = firmwareNumber,
                isDualBluetoothConnection = isDualPairing,
                bluetoothLimitation = bluetoothLimitation,
                configurationFlags = emptySet(),
                bleMacAddress = bleMacAddress?.uppercase(Locale.ROOT),
                btcMacAddress = btcMacAddress?.uppercase(Locale.ROOT),
                originalConfiguration = emptySet(),
                usesFitForConfiguration = false,
                queuedDownloadPayload = deviceConfigBits.get(),
                protocolVersion = protocolVersion
            )
            // Only the first device information message records the info and notifies the
            // messenger. A repeat still gets a reply below but leaves the state and the stored
            // info unchanged.
            if (handshakeState.compareAndSet(
                    HandshakeState.NOT_STARTED, HandshakeState.IN_PROGRESS
                )
            ) {
                logger.info("DeviceInformation message received: Begin Handshake")
                messenger.onStateChanged(maxDataSize)
                // Uses the same condition as the version choice in sendDeviceInfo, so this call
                // happens exactly when the reply announces 150.
                if (LogFormatter.loggingEnabled && protocolVersion >= 150) {
                    messenger.onConnectionClosed()
                }
                this.deviceInfo.set(info)
            }
            sendDeviceInfo(protocolVersion, responder)
        } catch (e: BufferUnderflowException) {
            logger.error("Failed to parse Device Info: ${payload.hexString()}", e)
            responder.launchAndRespond(scope, ResponseStatus.LENGTH_ERROR)
        }
    }

    /**
     * Stores the payload as given, replacing any earlier one, and answers ACK with a single zero
     * byte. It does not touch the handshake state.
     */
    private fun handleConfigBits(payload: ByteArray, responder: ResponseAwaiter) {
        deviceConfigBits.set(payload)
        responder.launchAndRespond(scope, ResponseStatus.ACK, byteArrayOf(0))
    }

    /**
     * Succeeds only from IN_PROGRESS. The first of the FIT and 5050 paths to finish wins, and a
     * later success, or one after a failure, is dropped.
     */
    private fun completeHandshake(connectionInfo: ConnectionInfo) {
        if (handshakeState.compareAndSet(HandshakeState.IN_PROGRESS, HandshakeState.COMPLETE)) {
            logger.info("Handshake complete")
            deviceInfo.set(connectionInfo)
            handshakeResult.complete(connectionInfo)
        }
    }

    /**
     * Moves to COMPLETE from any state, but fails the result only if the state was not already
     * COMPLETE. A failure after success, or a second failure, is therefore ignored.
     */
    private fun failHandshake(e: Exception) {
        val state = HandshakeState.COMPLETE
        if (handshakeState.getAndSet(state) != state) {
            logger.info("Handshake failed", e)
            handshakeResult.completeExceptionally(e)
        }
    }

    /**
     * Mirrors the incoming layout field by field: version, product, unit id, software, max size,
     * then app name, manufacturer and model as strings, and a final byte of 1.
     */
    private fun sendDeviceInfo(protocolVersion: Int, responder: ResponseAwaiter) {
        val buffer = ByteArrayOutputStream().apply {
            if (LogFormatter.loggingEnabled && protocolVersion >= 150) {
                writeUInt16(150) // protocolVersion
            } else {
                writeUInt16(113) // protocolVersion
            }
            writeUInt16(0xFFFF) // productNumber
            writeUInt32(0xFFFFFFFF) // unitId
            writeUInt16(hostConfig.getAppVersion()) // softwareNumber
            writeUInt16(0xFFFF) // maxDataSize
            writeUtf8String(hostConfig.getAppName()) // appName
            writeUtf8String(Build.MANUFACTURER ?: "") // manufacturer
            writeUtf8String(Build.MODEL ?: "") // model
            write(1)
        }
        responder.launchAndRespond(scope, ResponseStatus.ACK, buffer.toByteArray())
    }

    /**
     * Bit n goes into byte n / 8 at position n % 8, lowest bit first, so bit 52 ORs 0x10 into byte
     * 6. An index of 64 or more throws for an 8-byte array.
     */
    fun setBit(bit: Int, bytes: ByteArray) {
        bytes[bit / 8] = (bytes[bit / 8].toInt() or (1 shl bit % 8 and 0xFF)).toByte()
    }

    /**
     * A mask that covers several bits matches if any of them is set in the value.
     */
    private fun setBitIfSet(value: Long, mask: Long, bit: Int, bytes: ByteArray) {
        if (value and mask != 0L) {
            setBit(bit, bytes)
        }
    }

    /**
     * Expands the bitmask into bit numbers, with byte i bit b becoming i * 8 + b, so [0x01, 0x80]
     * gives {0, 15}. The result copies the base info, adds both sets and the FIT flag, and rereads
     * the stored config bits payload.
     */
    private fun applyConfiguration(
        deviceInfo: ConnectionInfo, configBits: ByteArray, convertedFromFit: Boolean
    ): ConnectionInfo {
        val deviceConfig = mutableSetOf<Int>()
        for (i in configBits.indices) {
            val byte = configBits.readUInt8(i)
            for (b in 0 until 8) {
                if (byte and (1 shl b) != 0) {
                    val bit = i * 8 + b
                    deviceConfig.add(bit)
                }
            }
        }
        logger.debug("Configuration received: $deviceConfig")
        // Bit 3 without bit 4 gets bit 4 added; the original set is kept separately
        val deviceConfiguration = if (deviceConfig.contains(3) && !deviceConfig.contains(
                4
            )
        ) {
            // The copy keeps originalConfiguration unmodified. For example, {3, 7} gives flags {3,
            // 4, 7} while the original stays {3, 7}.
            deviceConfig.toMutableSet().apply {
                add(4)
            }
        } else {
            deviceConfig
        }
        return ConnectionInfo(
            connectionId = deviceInfo.connectionId,
            unitId = deviceInfo.unitId,
            productNumber = deviceInfo.productNumber,
            deviceName = deviceInfo.deviceName,
            softwareVersion = deviceInfo.softwareVersion,
            isDualBluetoothConnection = deviceInfo.isDualBluetoothConnection,
            bluetoothLimitation = deviceInfo.bluetoothLimitation,
            configurationFlags = deviceConfiguration,
            bleMacAddress = deviceInfo.bleMacAddress,
            btcMacAddress = deviceInfo.btcMacAddress,
            originalConfiguration = deviceConfig,
            usesFitForConfiguration = convertedFromFit,
            queuedDownloadPayload = deviceConfigBits.get(),
            protocolVersion = deviceInfo.protocolVersion
        )
    }

    /**
     * Does nothing, because all setup happens in init.
     */
    override fun start(deviceInfo: DeviceInfo, messenger: MessageTransport) {}
    /**
     * Cancelling the scope stops pending launches and, through the parent Job, cancels
     * handshakeResult if it is still open. The connectionId argument is not checked.
     */
    override fun close(connectionId: String) {
        scope.cancel("HandshakeHandler closed")
    }

    override fun getConfiguration(): Set<Int> = emptySet()

    /**
     * COMPLETE covers both success and failure, and the outcome of handshakeResult tells them
     * apart.
     */
    private enum class HandshakeState { NOT_STARTED, IN_PROGRESS, COMPLETE }

    companion object {

    }
}
