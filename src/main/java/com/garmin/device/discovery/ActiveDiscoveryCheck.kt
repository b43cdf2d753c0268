/*
 * Runs one active device discovery session that starts as soon as it is constructed: the criteria
 * filterer and the scanner are started, bonded devices are optionally probed, and a timeout may be
 * scheduled. This object is registered as the callback for all of them. Devices passed to
 * onDeviceFound go to the filterer on a background coroutine, and matches reported to
 * onDeviceMatched are forwarded to the caller's callback on the main dispatcher. Forwarding
 * depends on both the started flag and the filterer's own state. The first failure stops the
 * session before the caller is told.
 */
package com.garmin.device.discovery

import android.content.Context
import bluetooth.BluetoothDeviceListener
import com.garmin.device.discovery.DiscoveryFailure.DISCOVERY_TIMEOUT
import com.garmin.device.discovery.probe.DiscoveryProbeManager
import discovery.DeviceListSource
import discovery.DiscoveryCallback
import discovery.DiscoveryDevice
import discovery.DiscoveryManager
import discovery2.CriteriaFilterer
import discovery2.DiscoveryCriteria
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import scanning.DeviceScanner
import java.util.Comparator
import java.util.concurrent.atomic.AtomicBoolean

internal class ActiveDiscoveryCheck
constructor(
    private val filterer: CriteriaFilterer,
    private val scanner: DeviceScanner,
    private val callback: DiscoveryCallback,
    context: Context?,
    criteria: DiscoveryCriteria,
    timeoutSeconds: Int,
    probeFunc: BluetoothDeviceListener?
) : DiscoveryCallback, discovery2.DiscoveryCallback, DeviceListSource {

    constructor(
        scanner: DeviceScanner,
        callback: DiscoveryCallback,
        context: Context?,
        criteria: DiscoveryCriteria,
        timeoutSeconds: Int,
        probeFunc: BluetoothDeviceListener?
    ) : this(CriteriaFilterer(), scanner, callback, context, criteria, timeoutSeconds, probeFunc)

    // SupervisorJob keeps one failing launched coroutine from cancelling the others in this scope.
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob() + CoroutineName("ActiveDiscoveryCheck"))

    // Begins true because init starts scanning immediately.
    private val started: AtomicBoolean = AtomicBoolean(true)
    private val probeManager: DiscoveryProbeManager?
    private val timeoutJob: Job?

    init {
        filterer.start(criteria, this)
        scanner.startScan(criteria, this)
        if (probeFunc != null) {
            probeManager = DiscoveryProbeManager.getOrCreate(context)
            probeManager?.probeBondedDevices(criteria.excludedMacAddresses, probeFunc, this)
        } else {
            probeManager = null
        }
        // A value of zero or less means no timeout; 30 gives a 30000 ms delay before
        // DISCOVERY_TIMEOUT is raised.
        timeoutJob = if (timeoutSeconds > 0) {
            scope.launch(Dispatchers.Default) {
                delay(timeoutSeconds.toLong() * 1000)
                onDiscoveryFailed(DISCOVERY_TIMEOUT)
            }
        } else {
            null
        }
    }

    override fun onDiscoveryFailed(failure: DiscoveryFailure) {
        logger.warn("onDiscoveryFailed $failure")
        // Only the first failure is reported; once stopped, later failures are logged and dropped.
        if (!isRunning()) {
            return
        }

        // Stopping before dispatching the callback means isRunning is already false, so matches
        // arriving afterwards are not forwarded.
        stop()

        scope.launch(Dispatchers.Main) {
            // timer uses default dispatcher...need to verify we're not canceled before sending failed callback
            if (failure == DISCOVERY_TIMEOUT && callback.isCancelled) {
                return@launch
            }
            callback.onDiscoveryFailed(failure)
        }
    }

    override fun onDeviceMatched(device: DiscoveryDevice) {
        if (!isRunning()) {
            return
        }

        scope.launch(Dispatchers.Main) {
            callback.onDeviceFound(device)
        }
    }

    fun stop() {
        // compareAndSet lets only the first caller tear down, even when stop is reached from
        // several threads or from both a failure and the owner.
        if (started.compareAndSet(true, false)) {
            timeoutJob?.cancel()
            // When the filterer is no longer started, the scanner and probe callback are left
            // untouched.
            if (filterer.isStarted) {
                logger.debug("stopDiscovery")
                filterer.stop2()
                if (probeManager != null) {
                    probeManager!!.clearFoundDeviceCallback()
                }
                scanner.stopScan()
            }
        }
    }

    override fun getDiscoveredDevices(matchRules: Boolean, comparator: Comparator<DiscoveryDevice>): List<DiscoveryDevice> {
        return filterer.getDiscoveredDevices(matchRules, comparator)
    }

    override fun onDeviceFound(device: DiscoveryDevice) {
        // Filtering runs on the default dispatcher rather than on the thread that delivered the
        // device.
        scope.launch(Dispatchers.Default) {
            filterer.onDeviceFound(device)
        }
    }

    fun isRunning(): Boolean {
        return started.get() && filterer.isStarted
    }

    companion object {
        private val logger = DiscoveryManager.logger
    }
}
