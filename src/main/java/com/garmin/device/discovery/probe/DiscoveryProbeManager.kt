/*
 * Keeps a per-address record of Bluetooth probe outcomes, persisted to shared preferences, so a
 * bonded device is probed again only when it has no record or a forced probe is pending.
 * probeDevices reports devices with a completed positive record to the callback at once, marks
 * unrecorded ones as in progress, and launches one coroutine that passes them to the probe
 * function with spaced delays. Each ProbeCallback then records that device's outcome, saves it and
 * may report it. The result map and the current callback are shared across threads, so all access
 * to them goes through lock.
 */
package com.garmin.device.discovery.probe

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import bluetooth.BluetoothDeviceListener
import bluetooth.PairingCallback
import com.garmin.device.discovery.DiscoveredDevice
import discovery.DiscoveryCallback
import discovery.DiscoveryDevice
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.coroutines.CoroutineContext

class DiscoveryProbeManager(private val sharedPrefsFactory: (String) -> SharedPreferences?, coroutineContext: CoroutineContext = Dispatchers.IO) {

    /**
     * SupervisorJob keeps a failing probe coroutine from cancelling the scope, so later probe
     * batches can still launch.
     */
    private val scope: CoroutineScope =
        CoroutineScope(coroutineContext + SupervisorJob() + CoroutineName("DiscoveryProbeManager"))

    /**
     * A null factory result disables persistence, and results then live only in memory.
     */
    private val userPrefs by lazy { sharedPrefsFactory("prefs_probe") }

    private val lock = Any()
    /**
     * A missing entry means unprobed or failed; isComplete false means in progress; complete with
     * a null device means a negative result; complete with a device means a positive result.
     */
    private val probeResults = HashMap<String, ProbeResult>()

    private var forceProbe: Boolean = false
    private var foundDeviceCallback: DiscoveryCallback? = null

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("DISC#DiscoveryProbeManager")

        @SuppressLint("StaticFieldLeak")
        private var instance: DiscoveryProbeManager? = null

        /**
         * Only the first call's context is used; later calls return the same instance.
         */
        fun getOrCreate(context: Context?): DiscoveryProbeManager =
            instance ?: DiscoveryProbeManager(context?.applicationContext)
                .also { instance = it }
    }

    constructor(appContext: Context?): this({
        appContext?.getSharedPreferences(it, Context.MODE_PRIVATE)
    })

    init {
        // Each stored entry maps an address to JSON for a positive result or to an empty string
        // for a negative one, matching what saveToCache writes.
        userPrefs?.all?.forEach { (address, encoded) ->
            val value = encoded as String?

            if(!TextUtils.isEmpty(value)) {
                logger.debug("Loading successful Garmin probe from cache for $address")
                try {
                    val device = DiscoveredDevice.fromJson(value!!)
                    probeResults[address] = ProbeResult(
                        isComplete = true,
                        device = device)
                } catch (e: Exception) {
                    // an unreadable cache entry is skipped so the device gets probed again
                }
            } else {
                logger.debug("Loading completed non Garmin probe from cache for $address")
                probeResults[address] = ProbeResult(
                    isComplete = true,
                    device = null)
            }
        }
    }

    private fun saveToCache(address: String, device: DiscoveryDevice?) {
        // Devices of any other DiscoveryDevice type are kept only in memory and are probed again
        // after a restart.
        if(device == null || device is DiscoveredDevice) {
            val prefs = userPrefs
            if(prefs != null) {
                synchronized(lock) {
                    prefs.edit().apply {
                        // A null device is stored as an empty string, which init reads back as a
                        // completed negative result.
                        val deviceStr = (device as DiscoveredDevice?)?.toJson() ?: ""
                        logger.debug("Saving $address:$deviceStr")
                        putString(address, deviceStr)
                        apply()
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun probeBondedDevices(excludedMacAddresses: Collection<String>, probeFunc: BluetoothDeviceListener,
                           foundDeviceCallback: DiscoveryCallback?) {
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        if (defaultAdapter == null || !defaultAdapter.isEnabled) {
            logger.debug("BT not available, skipping probe")
            return
        }

        // Only classic-only devices are dropped; LE, dual-mode and unknown-type devices pass.
        defaultAdapter.bondedDevices
            .filter { it.type != BluetoothDevice.DEVICE_TYPE_CLASSIC } // we don't want classic
            .filter { !excludedMacAddresses.contains(it.address) }
            .let { probeDevices(it, probeFunc, foundDeviceCallback) }
    }

    fun probeDevices(devices: Collection<BluetoothDevice>, probeFunc: BluetoothDeviceListener,
                     foundDeviceCallback: DiscoveryCallback?) {
        val probes = mutableListOf<Pair<ProbeResultStatus, BluetoothDevice>>()
        val garminDevices = mutableListOf<DiscoveredDevice>()

        synchronized(lock) {
            // The flag is read and reset in one step, so a forced probe covers only this call.
            val isForceProbe = forceProbe

            forceProbe = false

            devices.toList().forEach { device ->
                val maybeProbeResult = probeResults[device.address]

                if (maybeProbeResult == null || isForceProbe) {
                    // Without a force the previous result is null, so the status is UNKNOWN; a
                    // forced probe keeps the old status so the batch can be ordered by it.
                    probes.add(Pair(ProbeResultStatus.fromProbeResult(maybeProbeResult), device))
                    // The in-progress marker stops a second call from starting a duplicate probe
                    // before this one finishes.
                    probeResults[device.address] = ProbeResult(isComplete = false, device = null)
                    logger.debug("No previous probe. Starting new for ${device.address}")
                } else if (maybeProbeResult.isComplete) {
                    maybeProbeResult.device?.let {
                        garminDevices.add(DiscoveredDevice(it, device))
                        logger.debug("Previous probe already complete for ${device.address}")
                    } ?: logger.debug("Ignoring non-Garmin device ${device.address}")
                } else {
                    logger.debug("Probe in progress for ${device.address}")
                }
            }

            this.foundDeviceCallback = foundDeviceCallback
        }

        // Callbacks run outside the lock, so a callback that calls back into this manager cannot
        // deadlock.
        garminDevices.forEach { foundDeviceCallback?.onDeviceFound(it) }

        scope.launch {
            var probeCount = 0

            probes
                .sortedBy { it.first }
                .forEach {
                    val device = it.second
                    val address = device.address

                    probeFunc.onDeviceFound(device, ProbeCallback(address))

                    // 300ms if first probes otherwise 600ms.
                    val delayTimeMillis = if (probeCount++ < 4) 300L else 600L
                    delay(delayTimeMillis)

            }
        }
    }

    fun clearFoundDeviceCallback() {
        synchronized(lock) {
            foundDeviceCallback = null
        }
    }

    data class ProbeResult internal constructor(val isComplete: Boolean, val device: DiscoveryDevice?)

    enum class ProbeResultStatus {
        GARMIN, UNKNOWN, NON_GARMIN;

        companion object {
            /**
             * For example, ProbeResult(true, null) gives NON_GARMIN, and ProbeResult(false,
             * device) gives UNKNOWN.
             */
            fun fromProbeResult(probeResult: ProbeResult?): ProbeResultStatus =
                if(probeResult == null || !probeResult.isComplete) UNKNOWN
                else if(probeResult.device == null) NON_GARMIN else GARMIN
        }
    }

    /**
     * Bound to one address; a report for a different MAC address is handled as a failed connection
     * for this address.
     */
    inner class ProbeCallback(private val address: String) : PairingCallback {
        override fun onFailure(discoveryDevice: DiscoveryDevice?) {
            val macAddress = discoveryDevice?.macAddress

            if (macAddress != null && address != macAddress) {
                onMacMismatch(macAddress)
                return
            }

            logger.debug("onGarminDevice(${discoveryDevice?.friendlyName}, ${discoveryDevice?.unitId}, $address")

            // The callback is read under the same lock that writes the result, then invoked
            // outside it.
            val cb = synchronized(lock) {
                probeResults[address] = ProbeResult(isComplete = true, device = discoveryDevice)

                saveToCache(address, discoveryDevice)

                foundDeviceCallback
            }

            // A null device is recorded and cached as a negative result but is not reported.
            if(discoveryDevice != null) cb?.onDeviceFound(discoveryDevice)
        }

        override fun onMessage(macAddress: String) {
            if (address != macAddress) {
                onMacMismatch(macAddress)
                return
            }

            logger.debug("onNonGarminDevice($macAddress)")

            synchronized(lock) {
                probeResults[address] = ProbeResult(isComplete = true, device = null)
                saveToCache(address, null)
            }
        }

        override fun onEvent(macAddress: String, reason: String?) {
            if (address != macAddress) {
                onMacMismatch(macAddress)
                return
            }

            logger.warn("onDeviceConnectionFailed($macAddress, $reason)")

            synchronized(lock) {
                // Dropping the entry, not marking it complete, lets the next probeDevices call
                // probe this address again.
                probeResults.remove(address)
            }
        }

        private fun onMacMismatch(macAddress: String) {
            logger.error("Mac address mismatch between $address and $macAddress")

            // TODO: Or do we need to take some different action?
            onEvent(address, "Mac address mismatch")
        }
    }
}
