package com.garmin.device.pairing.impl.gdi.reconnection

import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.pairing.GarminDeviceType
import com.garmin.device.pairing.devices.DeviceInfoDTO
import app.device.macregistry.NonSetupHandshakeStrategy
import pairing3.PairingInitializer
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import pairing4.PairingListener
import app.device.macregistry.HandshakeStrategy
import app.pairing2.NonSetupPairingStrategy
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@Suppress("TooGenericExceptionCaught", "MemberVisibilityCanBePrivate")
object PairingReconnectHelper {
    /**
     * With SupervisorJob, a failed auth-update coroutine does not cancel the scope, so later
     * launches still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + CoroutineName("PAIR#ReconnectHelper"))
    private val log: Logger = LoggerFactory.getLogger("PAIR#ReconnectHelper")

    /**
     * Passes the bonding keys of an authenticated device to the pairing library's database,
     * unless the user is in the pairing flow.
     *
     * @param macAddress MAC Address to establish what database entry will be updated and
     *                   passed authentication data.
     * @param ediv Encrypted DIVersifier
     * @param rand Random
     * @param ltk Long Term Key
     */
    @JvmStatic
    fun handleDeviceAuthenticated(
        macAddress: String,
        ediv: ByteArray?,
        rand: ByteArray?,
        ltk: ByteArray?,
        initLibraryFunc: () -> Unit,
    ) {
        // Make sure library is initialized before proceeding.
        if (!PairingInitializer.isInitialized) {
            // This must run before dataCallback or databaseDelegate are read below.
            initLibraryFunc.invoke()
        }

        if (PairingInitializer.dataCallback.isBleEnabled) {
            log.warn(
                "handleDeviceAuthenticated: user is in pairing flow, Bonding keys will not be " +
                    "updated here.",
            )
        } else {
            // All three key parts are required. A partial set is logged and dropped, and nothing
            // is written.
            if (ediv != null && rand != null && ltk != null) {
                // Runs on the IO dispatcher and returns before the write finishes.
                scope.launch(Dispatchers.IO) {
                    log.info("Update Garmin auth for $macAddress")
                    PairingInitializer.databaseDelegate.storeLongTermKey(macAddress, ediv, rand, ltk)
                }
            } else {
                log.warn("One or more Garmin auth fields are missing. Cannot update Garmin auth for $macAddress")
            }
        }
    }

    /**
     * Creates a DeviceInfoDTO from the DeviceProfile provided and reports the completed handshake
     * to the strategy created by [createStrategyFunc], unless the user is in the pairing flow.
     *
     * @param profile DeviceProfile of the connected device to create proper strategy and drive the
     *                handshake.
     */
    @JvmStatic
    fun handleDeviceConnected(
        profile: DeviceProfile,
        initLibraryFunc: () -> Unit,
        handshakeDelegate: PairingListener,
        createStrategyFunc: (DeviceProfile, PairingListener) -> HandshakeStrategy?,
    ) {
        // Make sure library is initialized before proceeding.
        if (!PairingInitializer.isInitialized) {
            initLibraryFunc.invoke()
        }

        if (PairingInitializer.dataCallback.isBleEnabled) {
            log.warn(
                "handleDeviceConnected: user is in pairing flow, nonSetup strategy will NOT be called.",
            )
        } else {
            val dto = DeviceInfoDTO(profile)
            // A null strategy, such as a failed createStrategy, means the handshake is not
            // reported at all.
            createStrategyFunc(profile, handshakeDelegate)
                ?.handleHandshakeCompleted(PairingInitializer.dataCallback.getContext(), dto)
        }
    }

    /**
     * Checks whether a disconnected broadcast for the given device should be handled.
     *
     *  @param profile DeviceProfile of the disconnected device.
     *  @return true if the device has a valid unit ID and is not connected, false otherwise.
     */
    @JvmStatic
    fun handleDeviceDisconnected(
        profile: DeviceProfile,
        initLibraryFunc: () -> Unit,
    ): Boolean {
        // Make sure library is initialized before proceeding.
        if (!PairingInitializer.isInitialized) {
            initLibraryFunc.invoke()
        }

        val remoteDeviceId = profile.unitId
        // Only negative IDs are rejected; zero passes.
        if (remoteDeviceId < 0) {
            log.error("handleDeviceDisconnected: invalid remote device ID")
            return false
        } else {
            // A profile still registered in the adapter means the device is connected, so this
            // disconnect broadcast is treated as unexpected.
            val dp = PairingInitializer.gdiAdapter.getDeviceProfile(profile.macAddress)
            if (dp != null) {
                log.warn(
                    "handleDeviceDisconnected: Device [" + remoteDeviceId +
                        "] is connected. Ignoring unexpected broadcast",
                )
                return false
            } else {
                return true
            }
        }
    }

    /**
     * Creates an instance of strategy based on the given DeviceProfile.
     *
     * @param profile DeviceProfile of the device for which pairing is to be started, or for which
     *                reconnection is to be performed.
     *                If its product number belongs to a known [GarminDeviceType], the strategy
     *                class of that type is instantiated via reflection.
     * @param handshakeDelegate [PairingListener] passed to the created strategy.
     * @return the strategy, or null if the strategy class of the device type could not be
     *         instantiated.
     */
    @JvmStatic
    fun createStrategy(
        profile: DeviceProfile,
        handshakeDelegate: PairingListener,
    ): HandshakeStrategy? {
        // The lookup key is the product number as a decimal string.
        return when (val device = GarminDeviceType.lookupByProductNumber[profile.productNumber.toString()]) {
            null -> {
                // A connectionType of 2 selects the non-setup handshake; any other value selects
                // the pairing strategy. The same flag is passed into getHandshakeOptions.
                val isPairingFlowRequested = profile.connectionType != 2
                val handshakeStrategy = when (isPairingFlowRequested) {
                    false -> NonSetupHandshakeStrategy()
                    else -> NonSetupPairingStrategy()
                }
                handshakeStrategy.setHandshakeOptions(
                    PairingInitializer.dataCallback.getHandshakeOptions(profile.productNumber.toString(), isPairingFlowRequested),
                    handshakeDelegate,
                )
                handshakeStrategy
            }

            else -> {
                // A missing class name or handshakeOptions makes !! throw inside this try. A class
                // that cannot be loaded, instantiated without arguments, or cast to
                // HandshakeStrategy also lands in the catch. In every such case the result is
                // null.
                try {
                    (Class.forName(device.nonSetupFlowHandshakeCompletedStrategyClassName!!).newInstance() as HandshakeStrategy)
                        .apply {
                            setHandshakeOptions(device.handshakeOptions!!, handshakeDelegate)
                        }
                } catch (e: Exception) {
                    log.error("Failed to createStrategy for $device", e)
                    null
                }
            }
        }
    }
}
