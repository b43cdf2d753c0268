/*
 * Keeps the devices seen during one discovery run and uses an ordered list of FilterRule
 * thresholds to decide which ones to report to a DiscoveryCallback. start() resets all state,
 * stores the rules and callback, and schedules a timer. onDeviceFound() sends each sighting
 * through processFoundDevice, and every 5 seconds the timer runs checkForNewRules so devices seen
 * earlier are tried again once a later rule's threshold passes. Every mutable field is guarded by
 * the single lock object. matchedMacAddresses lets each MAC address be reported at most once per
 * run, and stop2() detaches the callback so later sightings are ignored.
 */
package discovery2

import android.os.SystemClock
import com.garmin.device.discovery.DiscoveredDevice
import com.garmin.device.discovery.filter.rules.FilterMatch
import discovery.DeviceListSource
import discovery.DiscoveryDevice
import discovery.deviceName
import discovery.isBonded
import discovery3.FilterRule
import discovery3.hasElapsed
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import org.slf4j.LoggerFactory

internal class CriteriaFilterer : DeviceListSource {
    companion object {
        private val logger = LoggerFactory.getLogger("DISC#CriteriaFilterer")
    }

    private val lock = Object()
    /**
     * Keyed by MAC address, so a repeat sighting replaces the stored device; rejected devices are
     * never added.
     */
    private val devices = ConcurrentHashMap<String, DiscoveryDevice>()
    private var callback: DiscoveryCallback? = null
    private var timer: Timer? = null
    private var startTime = 0L
    private val rules = mutableListOf<FilterRule>()
    /**
     * MAC addresses already passed to the callback since the last start(); getDiscoveredDevices
     * also filters by it when matchRules is true.
     */
    private val matchedMacAddresses = HashSet<String>()

    internal val isStarted
        get() = synchronized(lock) { callback != null }

    /**
     * Whole seconds since start(), or 0 while startTime is unset; rule thresholds are compared
     * against this value.
     */
    private val elapsedSeconds: Long
        get() = synchronized(lock) { if (startTime <= 0) 0L else currentTimeSeconds() - startTime }


    override fun getDiscoveredDevices(matchRules: Boolean, comparator: Comparator<DiscoveryDevice>): List<DiscoveryDevice> {
        synchronized(lock) {
            val results = mutableListOf<DiscoveryDevice>()
            for (device in devices.values.toList()) {
                // With matchRules false, every stored device is returned, whether it has been
                // reported or not.
                if (!matchRules) {
                    results.add(device)
                } else if (matchedMacAddresses.contains(device.macAddress)) {
                    results.add(device)
                }
            }

            return results.sortedWith(comparator)
        }
    }

    /**
     * Tries the rules in list order and skips those whose threshold has not passed. The first rule
     * that gives a result other than null or NOT_MATCH wins, so an earlier REJECT beats a later
     * ACCEPT. Returns (null, NOT_MATCH) when nothing applies.
     */
    fun matchRule(device: DiscoveryDevice, secondsElapsed: Long): Pair<FilterRule?, FilterMatch> {
        synchronized(lock) {
            for (r in rules) {
                if (r.hasElapsed(secondsElapsed)) {
                    val match = r.matcher(device)
                    if (match != null && match != FilterMatch.NOT_MATCH) {
                        return Pair(r, match)
                    }
                }
            }
            return Pair(null, FilterMatch.NOT_MATCH)
        }
    }

    private fun notifyMatch(device: DiscoveryDevice, s: String, rule: FilterRule?) {
        val c: DiscoveryCallback?
        synchronized(lock) {
            logger.info("$s: match ${device.friendlyName} ${device.macAddress} by rule [${rule?.ruleIdentifier}]")

            // add returns false for an address already reported, so the callback is skipped and
            // each address reaches onDeviceMatched at most once per run.
            if (!matchedMacAddresses.add(device.macAddress)) {
                c = null
            } else {
                c = callback
            }
        }
        // The callback is read under the lock and invoked after this method's own synchronized
        // block.
        c?.onDeviceMatched(device)
    }

    fun onDeviceFound(device: DiscoveryDevice) {
        synchronized(lock) {
            processFoundDevice(device, elapsedSeconds)
        }
    }

    private fun processFoundDevice(device: DiscoveryDevice, secondsElapsed: Long) {
        synchronized(lock) {
            // Before start() or after stop2() the callback is null, so sightings are dropped
            // without being stored.
            if (!isStarted) {
                logger.trace("processFoundDevice: ${device.friendlyName} ${device.macAddress} called before start() or after stop()")
                return
            }

            val (rule, match) = matchRule(device, secondsElapsed)

            // A rejected device is not stored, so it never shows up in getDiscoveredDevices or in
            // later checkForNewRules passes.
            if (match == FilterMatch.REJECT) {
                logger.trace("processFoundDevice: ${device.friendlyName} ${device.macAddress} ignoring based on [${rule?.ruleIdentifier}] rule")
                return
            }

            val previousDevice = devices.put(device.macAddress, device)
            if (previousDevice != null &&
                    previousDevice.deviceName != null &&
                    device.deviceName == null) {
                if(device is DiscoveredDevice) {
                    device.btcMacAddress = previousDevice.deviceName
                }
            }

            // For a device that was already reported, only its stored entry is refreshed.
            if (previousDevice != null && matchedMacAddresses.contains(device.macAddress)) {
                return
            }

            if (previousDevice == null) {
                logger.debug("processFoundDevice: found ${device.friendlyName} ${device.unitId} ${device.macAddress} bonded:${device.isBonded} ${device.modelType}")
            }

            // A device that is not accepted is only stored; checkForNewRules may accept it later
            // once another rule's threshold passes.
            if (match == FilterMatch.ACCEPT) {
                notifyMatch(device, "processFoundDevice", rule)
            }
        }
    }

    internal fun checkForNewRules(secondsElapsed: Long) {
        synchronized(lock) {
            logger.trace("checkForNewRules $secondsElapsed")
            // Works on a copy without the already matched addresses, so only unreported devices
            // are checked again.
            val devices = HashMap(devices)
            for (matchedMacAddresses in matchedMacAddresses) {
                devices.remove(matchedMacAddresses)
            }
            if (devices.isEmpty()) {
                return
            }

            var hasNewRule = false
            for (r in rules) {
                // A rule counts as new if it became active within the last 5 seconds, which
                // matches the timer period. With minSecondsElapsed 15, a tick at 15 passes (15 >
                // 10) but a tick at 20 does not (15 > 15 fails).
                if (r.hasElapsed(secondsElapsed) && r.minSecondsElapsed > secondsElapsed - 5) {
                    hasNewRule = true
                }
            }
            if (!hasNewRule) {
                logger.trace("checkForNewRules: No new rules detected, skipping check")
                return
            }
            // Candidates are checked in DiscoveredDevice's comparator order, which sets the order
            // of callbacks when several match on the same tick.
            for (device in devices.values.sortedWith(DiscoveredDevice.Companion.comparator)) {
                val (rule, match) = matchRule(device, secondsElapsed)
                if (match == FilterMatch.ACCEPT) {
                    notifyMatch(device, "checkForNewRules", rule)
                }
            }

        }
    }

    fun start(criteria: DiscoveryCriteria, callback: DiscoveryCallback) {
        synchronized(lock) {
            devices.clear()
            matchedMacAddresses.clear()
            rules.clear()
            rules.addAll(criteria.rules)

            this.callback = callback
            startTime = currentTimeSeconds()

            // Any timer left from a previous run is cancelled before a new one is scheduled.
            timer?.cancel()

            // The largest threshold decides how long polling goes on; 30 is used only when the
            // rule list is empty. If every threshold is 0, no timer starts, because all rules
            // already apply to the first sighting.
            val maxSeconds = rules.maxByOrNull { it.minSecondsElapsed }?.minSecondsElapsed ?: 30
            if (maxSeconds > 0) {
                timer = Timer().also {
                    it.schedule(object : TimerTask() {
                        override fun run() {
                            synchronized(lock) {
                                val currentElapsedSeconds = elapsedSeconds
                                // Example: thresholds 0, 10 and 20 give maxSeconds 20. Ticks near
                                // 5, 10, 15 and 20 seconds run the check, and the first tick past
                                // 20 cancels the timer.
                                if (currentElapsedSeconds <= maxSeconds) {
                                    checkForNewRules(currentElapsedSeconds)
                                } else {
                                    timer?.cancel()
                                }
                            }
                        }
                    }, 5000, 5000)
                }
            }
        }
    }

    fun stop2() {
        synchronized(lock) {
            timer?.cancel()
            // Clearing callback makes isStarted false. Stored devices and matches are kept, so
            // getDiscoveredDevices still returns them until the next start().
            callback = null
        }
    }

    private fun currentTimeSeconds() : Long {
        // Uses monotonic time since boot, cut to whole seconds, so changes to the wall clock do
        // not move thresholds.
        return SystemClock.elapsedRealtime()/1000
    }
}
