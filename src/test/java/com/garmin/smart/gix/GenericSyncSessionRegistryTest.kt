/*
 * Starts a session in GenericSyncSessionRegistry for one unit, cancels all of that unit's
 * sessions, then reads the unit's incoming data sources. Every coroutine runs on Dispatchers.Main,
 * which Robolectric drives from the main looper, so each launch is followed by idle() to run it
 * until it suspends. The session block and the receiver's awaitItems both wait forever, so only
 * cancelAll can end the session.
 */
package com.garmin.smart.gix

import android.os.Looper
import app.devicesync.SessionEndResult
import app.devicesync.SyncReceiver
import app.inreach.model.ApiResult
import app.inreach.model.DeviceResponse
import com.garmin.explore.devicedefs.smart.GixServiceModel
import device.unit.UnitId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics

/** The registry of generic sync sessions, as stopping a unit's sync cancels its running sessions. */
@RunWith(RobolectricTestRunner::class)
class GenericSyncSessionRegistryTest {

    private val unitId = UnitId(3_000_123u)

    private val receiver = object : SyncReceiver {
        override fun acceptResponse(response: DeviceResponse) = true
        override suspend fun awaitItems(unitId: UnitId): ApiResult<out DeviceResponse> = awaitCancellation()
        override suspend fun sendExtensionRequest(
            deviceUnitId: UnitId,
            requestExtension: GixServiceModel.DataTypeConfig.DataTypeConfigExtension
        ) = SyncReceiver.ReceiveResult.Done
        override fun supportsExtension(ext: GixServiceModel.DataTypeConfig.DataTypeConfigExtension) = true
    }

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun stoppingTheUnitEndsItsIncomingSessionAsStopped() {
        val registry = GenericSyncSessionRegistry()
        val scope = CoroutineScope(Dispatchers.Main)
        var result: SessionEndResult? = null
        // result is set only when executeUniqueToUnitId returns, and it holds the value the
        // registry reports for how the session ended.
        scope.launch { result = registry.executeUniqueToUnitId(unitId, receiver) { awaitCancellation() } }
        shadowOf(Looper.getMainLooper()).idle()

        // This runs only after the first launch has suspended inside its session.
        scope.launch { registry.cancelAll(unitId) }
        shadowOf(Looper.getMainLooper()).idle()
        var sources: List<SyncReceiver>? = null
        scope.launch { sources = registry.getIncomingDataSources(unitId) }
        shadowOf(Looper.getMainLooper()).idle()

        // The session ended as Stopped, and no receivers remain for the unit.
        assertEquals(SessionEndResult.Stopped, result)
        assertEquals(emptyList<SyncReceiver>(), sources)
    }
}
