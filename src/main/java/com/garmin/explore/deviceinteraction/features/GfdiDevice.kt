/*
 * Runs a connected device's connection lifecycle by passing each connection event to an injected
 * set of delegates. On handshake completion, one coroutine on the device's job runs these steps in
 * order: reset, capability exchange, notification subscription, connect and sync. It then turns on
 * realtime tracking and, if a configuration flag is set, fetches unit state. Single-pass steps
 * call each delegate once. Multi-pass steps keep calling delegates that answer REQUIRES_MORE, with
 * a growing pass number.
 */
package com.garmin.explore.deviceinteraction.features

import app.explore.di.DeviceUnitFetcher
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import device.location.LocationService
import device.pairing.safeDeviceFullName
import device.pairing.toTypedUnitId
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import device.unit.UnitId

class GfdiDevice private constructor(
    private val inReachOnHandshakeSync: DeviceUnitFetcher,
    private val deviceLocationManager: LocationService,
    private val lifecycleDelegates: Set<@JvmSuppressWildcards GfdiConnectionLifecycleDelegate>,
    val remoteDeviceProfile: DeviceProfile,
    private val gfdiDeviceJob: Job
) : CoroutineScope {

    /**
     * Because the context includes gfdiDeviceJob, cancelling that job cancels the handshake
     * coroutine launched from this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = gfdiDeviceJob + Dispatchers.IO

    class Factory(
        private val inReachOnHandshakeSync: DeviceUnitFetcher,
        private val deviceLocationManager: LocationService,
        private val lifecycleDelegates: Set<@JvmSuppressWildcards GfdiConnectionLifecycleDelegate>
    ) {
        /**
         * Every device built here shares the factory's fetcher, location service and delegates;
         * only the profile and job differ per device.
         */
        fun create(remoteDeviceProfile: DeviceProfile, gfdiDeviceJob: Job): GfdiDevice =
            GfdiDevice(inReachOnHandshakeSync, deviceLocationManager, lifecycleDelegates, remoteDeviceProfile, gfdiDeviceJob)
    }

    @Synchronized
    fun cleanup() {
        // GlobalScope keeps this launch independent of gfdiDeviceJob, so onDisconnected is still
        // delivered after that job is cancelled.
        GlobalScope.launch {
            singlePassLifecycle { delegate, _ -> delegate.onDisconnected(remoteDeviceProfile.toTypedUnitId()) }
        }
    }

    @Synchronized
    fun onHandshakeComplete(deviceProfile: DeviceProfile) {
        // The INREACH flag check below reads this handshake profile, while the delegate calls use
        // remoteDeviceProfile.
        val deviceInfo = DeviceInfoDTO(deviceProfile)
        launch(coroutineContext) {
            // Each step waits for all delegates to return before the next one starts, so reset
            // always finishes before the capabilities are exchanged, and those before the
            // subscriptions.
            singlePassLifecycle { delegate, unitId -> delegate.onReset(unitId) }

            multiPassLifecycle { delegate, pass -> delegate.onHandshakeExchangeCapabilities(remoteDeviceProfile.toTypedUnitId(), pass) }

            singlePassLifecycle(parallel = true) { delegate, unitId -> delegate.onHandshakeSubscribeToNotifications(unitId) }

            singlePassLifecycle(parallel = true) { delegate, unitId -> delegate.onConnected(unitId) }

            multiPassLifecycle { delegate, pass -> delegate.onHandshakeSync(remoteDeviceProfile.toTypedUnitId(), pass) }

            deviceLocationManager.setRealtimeTracking(remoteDeviceProfile.toTypedUnitId(), true)

            // Unit state is fetched only when the configuration flags contain the INREACH
            // capability value.
            if (deviceInfo.configurationFlags.contains(GfdiSupportedCapability.INREACH.intValue)) {
                inReachOnHandshakeSync.fetchUnitState(remoteDeviceProfile.toTypedUnitId())
                deviceProfile.safeDeviceFullName
            }
        }
    }

    /**
     * Calls every delegate once, either one after another or all concurrently.
     */
    private suspend inline fun singlePassLifecycle(
        parallel: Boolean = false,
        crossinline block: suspend (GfdiConnectionLifecycleDelegate, UnitId) -> Unit
    ) {
        // coroutineScope returns only once every async child has finished; if one fails, the
        // others are cancelled and the error is rethrown to the caller.
        coroutineScope {
            if (parallel) {
                lifecycleDelegates.map { delegate ->
                    async { block(delegate, remoteDeviceProfile.toTypedUnitId()) }
                }.awaitAll()
            } else {
                // Sequential calls follow the set's iteration order, and each delegate's suspend
                // call finishes before the next starts.
                lifecycleDelegates.forEach { delegate ->
                    block(delegate, remoteDeviceProfile.toTypedUnitId())
                }
            }
        }
    }

    /**
     * Loop through pass delegates and make multiple calls until they complete.
     */
    private suspend inline fun multiPassLifecycle(
        parallel: Boolean = false,
        crossinline block: suspend (GfdiConnectionLifecycleDelegate, Int) -> GfdiConnectionLifecycleDelegate.Completion
    ) {
        coroutineScope {
            var pass = 0
            var pendingDelegates: Collection<GfdiConnectionLifecycleDelegate> = lifecycleDelegates
            // Example: with delegates A and B, if on pass 0 only A returns REQUIRES_MORE, then
            // pass 1 calls just A, and the loop ends once no delegate asks for more.
            while (pendingDelegates.isNotEmpty()) {
                pendingDelegates = if (parallel) {
                    pendingDelegates.map { delegate ->
                        async { delegate to block(delegate, pass) }
                    }.awaitAll().mapNotNull { (delegate, completion) ->
                        delegate.takeIf { completion == GfdiConnectionLifecycleDelegate.Completion.REQUIRES_MORE }
                    }
                } else {
                    // filter calls block once per pending delegate in order and keeps only those
                    // that asked for another pass.
                    pendingDelegates.filter {
                        block(it, pass) == GfdiConnectionLifecycleDelegate.Completion.REQUIRES_MORE
                    }
                }
                // All delegates in one round see the same pass number, which rises by one per
                // round.
                pass++
            }
        }
    }
}
