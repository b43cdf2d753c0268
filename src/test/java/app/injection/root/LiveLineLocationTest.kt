/*
 * Tests active lines as stored in the app's database. The first test moves the process lifecycle
 * into the foreground, uploads a device location, and expects the go-to-bearing line to emit a
 * change and hold one point. The second checks that a recording line created with a count of 3 is
 * listed among the active lines. The third builds a recording's statistics flow, adds a realtime
 * point afterwards, and expects the first statistics to count it. Database work runs on
 * Dispatchers.IO.
 */
package app.injection.root

import activeline.storage.ActiveLineProviders
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.device.CompositeDevice
import app.device.IndividualDeviceRecord
import app.inreach.model.GeoPoint2
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.devicedefs.smart.LocationData
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics
import java.util.Date
import java.util.UUID

/** The app in the foreground: the latest location goes to the live go-to-bearing line that follows it. */
@RunWith(RobolectricTestRunner::class)
class LiveLineLocationTest {
    /**
     * The process lifecycle is cast to its registry, so the tests can send it lifecycle events
     * directly.
     */
    private val process get() = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // Back to the background, so the next test's application starts from there.
    @After
    fun forgetProcessStatics() {
        // Stops the process before forgetting the statics, so the lifecycle is in the background
        // when the next test starts.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        ProcessStatics.forget()
    }

    @Test
    fun aLocationInTheForegroundReachesTheGoToBearingLine() {
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        // In the background first: an earlier test's activity may have left the process lifecycle resumed.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        val line = UUID.randomUUID()
        runBlocking(Dispatchers.IO) {
            // The line is stored before its data source is asked for, so the upload below has a
            // go-to-bearing line to update.
            app.component.app.databases.activeLineDao.get().upsertAll(listOf(ActiveLineProviders.provideDbImpl().create(
                ActiveLine.Type.NavigationGoToBearing, ActiveLine.Device.Unknown, line, Date(), 1, 0, 0, "Summit")))
        }
        val dataSource = app.component.app.deviceSync.activeLineDataSource.get()
        // The observer subscribes before the location arrives, so the change is recorded rather
        // than missed.
        val changed = dataSource.activeLineChangedObservable.test()

        // Only after this event does the process count as in the foreground, and the location is
        // uploaded after it.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // A location as the location source has it from a device (the phone's needs Play services, absent here).
        runBlocking {
            app.component.app.devices.exploreLocationManager.get().uploadLocations(UnitId(3_000_123u), listOf(
                LocationData(GeoPoint2(45.5, -122.6), timestamp = Date(), dataType = LocationData.DataType.REALTIME_TRACKING)))
        }

        // Waits for one change, and only one, which must be the stored line's uuid.
        changed.awaitCount(1).assertValue(line)
        // The line then holds exactly the one uploaded position.
        assertEquals(1, runBlocking(Dispatchers.IO) { dataSource.getLineData(line)!! }.pointsPart.positionsCount)
    }

    @Test
    fun aRecordingLineWithSeveralPointsStaysAnActiveLine() {
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        val line = UUID.randomUUID()
        runBlocking(Dispatchers.IO) {
            app.component.app.databases.activeLineDao.get().upsertAll(listOf(ActiveLineProviders.provideDbImpl().create(
                ActiveLine.Type.CurrentRecording, ActiveLine.Device.Unknown, line, Date(), 3, 0, 0, null)))
        }

        // blockingFirst takes the first list that the observable emits.
        val active = app.component.app.deviceSync.activeLineDataSource.get().observeAllActiveLines().blockingFirst()

        assertTrue(active.map { it.uuid }.contains(line))
    }

    @Test
    fun theRecordingsStatisticsCountThePointsAddedAfterTheirFlowWasMade() {
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        val unit = UnitId(3_000_124u)
        // The recording is tied to the unit, which is the one addRealtimePoints names below.
        val recording = ActiveLineProviders.provideDbImpl().create(
            ActiveLine.Type.CurrentRecording, ActiveLine.Device.ExploreCompatible(unit), UUID.randomUUID(), Date(), 1, 0, 0, null)
        // A composite device with a single record for that unit; its other fields are left null.
        val device = CompositeDevice(listOf(IndividualDeviceRecord(unit, null, productDisplayName = null, productNumber = null,
            softwareVersion = null, categories = null, garminCalmeLin = null, lastConnectedTimestamp = null, displayName = null,
            connectionType = null, macAddress = null, gbleEdiv = null, gbleRand = null, gbleLongTermKey = null)))

        val model = runBlocking(Dispatchers.IO) {
            app.component.app.databases.activeLineDao.get().upsertAll(listOf(recording))
            // The flow is created before the point is added, and is only collected later by
            // first().
            val statistics = app.component.app.devices.deviceFeaturesDataSource.get().getCurrentActivityStatisticsFlow(recording, device)
            // The device records a point after the statistics were asked for.
            app.component.app.deviceSync.activeLineDataSource.get().addRealtimePoints(unit, listOf(
                LocationData(GeoPoint2(45.5, -122.6), timestamp = Date(), dataType = LocationData.DataType.REALTIME_TRACKING)))
            statistics.first()
        }

        // The count of 1 shows that the statistics read the point added after the flow was made.
        assertEquals(1, model.activityModel.numPoints)
    }
}
