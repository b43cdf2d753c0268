/*
 * Checks that a coordinate typed into the coordinate editor and saved ends up in the stored
 * waypoint. A waypoint is saved through WaypointRepository. A WaypointDetailsFragment is injected
 * only to borrow its waypointUpdater, and the editor is opened from the nav graph with the
 * waypoint's original point. The test forwards every point the editor emits to the updater, types
 * the new point in the user's format, and presses Save. It then polls the library until the stored
 * latitude changes.
 */
package app.injection.root

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.bearing.format.Coordinate
import app.binding.CoordinatesEditorBinding
import app.sollezo.getSolleZoStream
import app.library.entity.WaypointEntity
import app.waypoint.WaypointRepository
import io.reactivex.schedulers.Schedulers
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import geo3.GeoPoint2dDegrees
import geo3.toGeoDatum
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.details.sollezo.SolleZoFragment
import ui.stringformat.DateFormatter
import ui.waypoint.WaypointDetailsFragment

/**
 * The coordinate editor that a waypoint's details open, as the app injects it and the nav graph opens it: the
 * coordinate typed and saved there is stored for the waypoint by the details screen's updater.
 */
@RunWith(RobolectricTestRunner::class)
class CoordinateEditorTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theCoordinateTypedAndSavedIsStoredForTheWaypoint() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val app = (activity.application as ExploreApplication).component.app
        val library = app.databases.libraryDao.get()
        // blockingGet waits for the save and returns the saved waypoint, which both the updater
        // and the fetch below take.
        val waypoint = WaypointRepository(library, app.databases.transactionValueStore.get(), DateFormatter(activity))
            .saveWaypointAsync(GeoPoint2dDegrees(46.5, 8.0), null, "Summit").blockingGet()

        // The details screen hands each saved coordinate to its updater, as the app injects it.
        val details = WaypointDetailsFragment()
        (activity.application as ExploreApplication).androidInjector().inject(details)

        // The editor opened from the app's nav graph with the waypoint's point.
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.solleZo)
        // The argument matches the waypoint's stored position, so the editor starts from it.
        host.navController.setGraph(graph, bundleOf("parcelableOriginalPoint" to ParcelableGeoPoint2d(46.5, 8.0, GeoCoordinateSystem.WGS84)))
        shadowOf(Looper.getMainLooper()).idle()
        val editor = host.childFragmentManager.primaryNavigationFragment as SolleZoFragment
        // observeOn(io) runs the updater off the main thread, so its blockingAwait does not hold
        // the main looper that the test idles.
        editor.getSolleZoStream().observeOn(Schedulers.io()).subscribe { point ->
            details.waypointUpdater.updateCoordinate(waypoint, point.latitudeDegrees, point.longitudeDegrees, null).blockingAwait()
        }

        // The new point typed in the user's format, then Save.
        val units = app.deviceSync.unitPreferences.get()
        // Formats the target point with the app's coordinate formatter and the user's coordinate
        // format and datum, so the typed text matches whichever format the preferences select.
        val typed = DetailsInjectors.coordinateFormatter(app)
            .formatPoint(GeoPoint2dDegrees(47.25, 9.5), units.coordinateFormat, units.datum.toGeoDatum())
        val views = CoordinatesEditorBinding.bind(editor.requireView())
        // Each Coordinate variant fills the two fields differently: latitude and longitude take
        // one field each, while UTM and MGRS put zone and easting on top and northing below.
        when (typed) {
            is Coordinate.LatLon -> { views.topEditText.setText(typed.latitude); views.bottomEditText.setText(typed.longitude) }
            is Coordinate.Utm -> { views.topEditText.setText("${typed.zone} ${typed.easting}"); views.bottomEditText.setText(typed.northing) }
            is Coordinate.Mgrs -> { views.topEditText.setText("${typed.zone} ${typed.easting}"); views.bottomEditText.setText(typed.northing) }
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Save goes through the toolbar menu item, as a tap on it would.
        views.toolbar.menu.performIdentifierAction(R.id.menuItemSave, 0)
        shadowOf(Looper.getMainLooper()).idle()

        // fetchCollectionItem can return null; the !! turns a missing waypoint into a failure.
        fun stored(): WaypointEntity = runBlocking { library.fetchCollectionItem(waypoint) }!!
        val until = System.currentTimeMillis() + 20_000
        // Polls for up to 20 s, until the latitude is within 1e-3 of 47.25, idling the main looper
        // since the write happens on an io thread.
        while (Math.abs(stored().latitude!! - 47.25) > 1e-3 && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val stored = stored()
        // A tolerance of 1e-3 degrees allows for rounding in the formatted text.
        assertEquals(47.25, stored.latitude!!, 1e-3)
        assertEquals(9.5, stored.longitude!!, 1e-3)
    }
}
