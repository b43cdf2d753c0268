/*
 * Checks the chart details view model, built by the application's injector, against three saved
 * activities. Each test writes four points into the line data store and an activity line with the
 * same uuid into the library. It injects a fresh ChartDetailsFragment to reach its view model
 * factory, creates the view model and asks it to load the line. It then polls chartStateFlow,
 * idling the main looper, until charts appear. The assertions cover the elevation chart's axes,
 * its minimum and maximum labels in feet, and the speed chart in knots.
 */
package app.injection.root

import android.os.Looper
import app.activitysummary.ChartDetailsUiState
import app.activitysummary.ChartInfo
import app.geo.GarminPoint
import app.geo.fromDegrees
import app.library.entity.LineEntity
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.compose.saved.activities.ChartDetailsFragment
import ui.compose.saved.activities.ChartDetailsViewModel
import ui.compose.util.ChartType
import ui.settings.units.DistanceSystem
import ui.stringformat.DisplayLengthUnit
import java.util.UUID

/** The chart details of a saved activity, built by the screen's view model as the app injects the screen. */
@RunWith(RobolectricTestRunner::class)
class ChartDetailsTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun anActivityWithElevationSamplesHasAnElevationChartOverItsTime() {
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        val bindings = app.component.app

        // A saved activity of four points ten seconds apart that climbs 20 m and comes down 5 m.
        val uuid = UUID.randomUUID()
        // The lists are parallel: index i of positions, altitudes, timestamps, speeds and start
        // flags all describe the same point, and only the first point is flagged.
        val points = LineData.PointsPart.newBuilder()
            .addAllPositions((0..3).map { GarminPoint.fromDegrees(45.0 + it * 0.001, 7.0).value })
            .addAllAltitudes(listOf(100f, 110f, 120f, 115f))
            .addAllTimestamps(listOf(1000, 1010, 1020, 1030))
            .addAllSpeeds(listOf(1f, 1.5f, 2f, 1.2f))
            .addAllStartFlags(listOf(true, false, false, false))
        // Point samples go to the line data store and the line entry to the library DAO, joined by
        // the same uuid.
        bindings.databases.lineDataStore.get().save(uuid, LineData.newBuilder().setPointsPart(points).build())
        runBlocking { bindings.databases.libraryDao.get().insertLines(listOf(LineEntity(uuid, LineType.ACTIVITY))) }

        val fragment = ChartDetailsFragment()
        // Field injection fills the fragment's viewModelFactory without attaching the fragment.
        // The view model is then created from that factory directly, not through a
        // ViewModelProvider.
        app.androidInjector().inject(fragment)
        val viewModel = fragment.viewModelFactory.viewModelFactory.create(ChartDetailsViewModel::class.java)
        viewModel.loadChartDetailsInfo(uuid)

        var state: ChartDetailsUiState = viewModel.chartStateFlow.value
        val until = System.currentTimeMillis() + 20_000
        // Waits for up to 20 s, 50 ms apart, for the first non-empty chart list, re-reading the
        // state after each looper idle.
        while (state.chartStateList.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            state = viewModel.chartStateFlow.value
        }

        assertEquals(uuid, state.uuid)
        // single fails unless exactly one elevation chart is built.
        val elevation = state.chartStateList.single { it.chartType == ChartType.ELEVATION }
        // On the time axis the chart runs from the first sample to the last, 30 s later.
        assertEquals(listOf(0f, 10f, 20f, 30f), elevation.chartEntries.map { it.x })
        // The y values are the altitudes as given, in metres.
        assertEquals(listOf(100f, 110f, 120f, 115f), elevation.chartEntries.map { it.y })
    }

    @Test
    fun aMountainActivitysLowestAndHighestElevationShowInFeet() {
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        val bindings = app.component.app
        // An activity between 900 m and 1100 m, with the user's units in feet and miles (the test's US locale).
        val uuid = UUID.randomUUID()
        val points = LineData.PointsPart.newBuilder()
            .addAllPositions((0..3).map { GarminPoint.fromDegrees(46.5 + it * 0.001, 11.3).value })
            .addAllAltitudes(listOf(900f, 1000f, 1100f, 1050f))
            .addAllTimestamps(listOf(1000, 1010, 1020, 1030))
            .addAllSpeeds(listOf(1f, 1.5f, 2f, 1.2f))
            .addAllStartFlags(listOf(true, false, false, false))
        bindings.databases.lineDataStore.get().save(uuid, LineData.newBuilder().setPointsPart(points).build())
        runBlocking { bindings.databases.libraryDao.get().insertLines(listOf(LineEntity(uuid, LineType.ACTIVITY))) }

        val fragment = ChartDetailsFragment()
        app.androidInjector().inject(fragment)
        val viewModel = fragment.viewModelFactory.viewModelFactory.create(ChartDetailsViewModel::class.java)
        viewModel.loadChartDetailsInfo(uuid)
        val until = System.currentTimeMillis() + 20_000
        while (viewModel.chartStateFlow.value.chartStateList.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // The cast fails unless the elevation chart carries ElevationInfo.
        val info = viewModel.chartStateFlow.value.chartStateList.single { it.chartType == ChartType.ELEVATION }.chartInfo as ChartInfo.ElevationInfo
        // The unit label is read from resources, so only the number and its grouping are fixed in
        // the expectations.
        val feet = app.getString(DisplayLengthUnit.FOOT.getLabelResId())
        // 900 m / 0.3048 = 2,952.76 ft, shown with one decimal and a thousands comma as 2,952.8.
        assertEquals("2,952.8 $feet", info.formattedMinElevation)
        // 1100 m / 0.3048 = 3,608.92 ft, shown as 3,608.9.
        assertEquals("3,608.9 $feet", info.formattedMaxElevation)
    }

    @Test
    fun aNauticalUsersSpeedChartIsPlottedAndLabelledInKnots() {
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        val bindings = app.component.app
        // Set before the view model is created, so the speed chart is built for the nautical
        // system.
        bindings.deviceSync.unitPreferences.get().distanceSystemPreference.set(DistanceSystem.NAUTICAL)
        // The same activity as above: its points are 0.001° of latitude (about 111.2 m) and 10 s apart, about 11.12 m/s.
        val uuid = UUID.randomUUID()
        val points = LineData.PointsPart.newBuilder()
            .addAllPositions((0..3).map { GarminPoint.fromDegrees(45.0 + it * 0.001, 7.0).value })
            .addAllAltitudes(listOf(100f, 110f, 120f, 115f))
            .addAllTimestamps(listOf(1000, 1010, 1020, 1030))
            .addAllSpeeds(listOf(1f, 1.5f, 2f, 1.2f))
            .addAllStartFlags(listOf(true, false, false, false))
        bindings.databases.lineDataStore.get().save(uuid, LineData.newBuilder().setPointsPart(points).build())
        runBlocking { bindings.databases.libraryDao.get().insertLines(listOf(LineEntity(uuid, LineType.ACTIVITY))) }

        val fragment = ChartDetailsFragment()
        app.androidInjector().inject(fragment)
        val viewModel = fragment.viewModelFactory.viewModelFactory.create(ChartDetailsViewModel::class.java)
        viewModel.loadChartDetailsInfo(uuid)
        val until = System.currentTimeMillis() + 20_000
        while (viewModel.chartStateFlow.value.chartStateList.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val speed = viewModel.chartStateFlow.value.chartStateList.single { it.chartType == ChartType.SPEED }
        assertEquals(app.getString(R.string.label_speed_knots), (speed.chartInfo as ChartInfo.SpeedInfo).formattedUnit)
        // The chart starts at rest; after that about 11.12 m/s is plotted as 21.6 kn (it would be 40.0 km/h).
        assertEquals(listOf(0f, 10f, 20f, 30f), speed.chartEntries.map { it.x })
        // A delta of 1e-9 means the first value must be zero, not merely small.
        assertEquals(0.0, speed.chartEntries.first().y.toDouble(), 1e-9)
        // 11.12 m/s × 3600 / 1852 ≈ 21.6 kn, checked within 0.1. The stored speeds of 1 to 2 m/s
        // would give only about 2 to 4 kn, so this expectation holds only if the chart derives
        // speed from positions and times.
        speed.chartEntries.drop(1).forEach { assertEquals(21.6, it.y.toDouble(), 0.1) }
    }
}
