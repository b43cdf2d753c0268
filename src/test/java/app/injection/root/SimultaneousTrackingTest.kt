package app.injection.root

import activeline.storage.ActiveLineProviders
import analytics.ExploreAnalytics
import analytics4.EventTracker
import android.os.Looper
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.explore.activeline.database.ActiveLine
import device.unit.UnitId
import device.unit.unitIdFromLong
import devices.gdi.GdiForegrounderService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** The device service's tracking job: devices recording at the same time are logged once, with the app's active lines. */
@RunWith(RobolectricTestRunner::class)
class SimultaneousTrackingTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun recordingOnTwoDevicesAtOnceIsLoggedOnce() {
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        val service = Robolectric.buildService(GdiForegrounderService::class.java).create().get()
        // The analytics host: what the service logs.
        val events = CopyOnWriteArrayList<EventTracker.EventName>()
        service.analyticsTracker = object : EventTracker {
            override fun enableCollection() = Unit
            override fun logEvent(event: EventTracker.EventName, vararg parameters: EventTracker.EventParameter) { events += event }
            override fun logSimpleEvent(event: EventTracker.EventName) { events += event }
        }
        val activeLines = app.component.app.databases.activeLineDao.get()
        fun recording(unitId: Long) = ActiveLineProviders.provideDbImpl().create(
            ActiveLine.Type.CurrentRecording, ActiveLine.Device.ExploreCompatible(UnitId.unitIdFromLong(unitId)),
            UUID.randomUUID(), Date(), 1, 0, 0, null,
        )

        // Two devices' recordings as the device sync stores them.
        runBlocking { activeLines.upsertAll(listOf(recording(3_912_000_001L), recording(3_912_000_002L))) }
        runMainThread({ events.isNotEmpty() }, 10_000)
        // A third device starts recording: the active lines change again, and nothing more is logged.
        runBlocking { activeLines.upsertAll(listOf(recording(3_912_000_003L))) }
        runMainThread()

        assertEquals(listOf(ExploreAnalytics.Event.SimultaneousTracking), events.toList())
    }

    /** Runs the main thread's work until [done], for at most [millis]: the service works on background threads. */
    private fun runMainThread(done: () -> Boolean = { false }, millis: Long = 2_000) {
        val until = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < until) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
