package app.injection.root

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import kotlinx.coroutines.Dispatchers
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
import map.download.MapDownloadService
import ui.map.MapFragment
import geo3.GeoPoint2dDegrees
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import java.time.Duration
import java.util.UUID

/** The map tab, the nav graph's start, opened with the user's last known fix; its + menu adds a waypoint there and opens its details. */
@RunWith(RobolectricTestRunner::class)
class MapTabTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    private val app get() = RuntimeEnvironment.getApplication() as ExploreApplication

    private fun idleUntil(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(50)
        }
    }

    @Test
    fun theMapOpensOnTheUsersFixAndPlusAddsAWaypointThere() {
        val (host, map) = openMapTab()
        map.requireView().findViewById<android.view.View>(R.id.addButton)!!.performClick()
        // The + button's menu, which it shows as a popup.
        val menu = MapFragment::class.java.getDeclaredField("addButtonPopupMenu").apply { isAccessible = true }.get(map) as PopupMenu
        menu.menu.performIdentifierAction(R.id.menuItemAddWaypoint, 0)
        idleUntil("the waypoint's details") { host.navController.currentDestination?.id == R.id.waypointDetails }

        val uuid = UUID.fromString(host.navController.currentBackStackEntry!!.arguments!!.getString("uuid"))
        val waypoint = runBlocking(Dispatchers.IO) { app.component.app.databases.libraryDao.get().fetchCollectionItem(uuid) }!!
        assertEquals(47.0707, waypoint.latitude!!, 1e-6)
        assertEquals(15.4395, waypoint.longitude!!, 1e-6)
    }

    @Test
    fun theMapLastViewedOverADayAgoOpensCentredOnTheUsersFix() {
        // The user left the map over the Dolomites two days ago.
        val settings = app.component.app.preferences.mapSettingsRepository.get()
        settings.setMapState(settings.getMapState().withCenter(GeoPoint2dDegrees(46.5547, 12.1359)))
        settings.timestampLastViewedLocation = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)
        val (_, map) = openMapTab()
        idleUntil("the map centred on the fix") { abs(map.mapViewModel.projection.mapCenter.latitudeDegrees - 47.0707) < 1e-4 }
        assertEquals(15.4395, map.mapViewModel.projection.mapCenter.longitudeDegrees, 1e-4)
    }

    // The map tab, the nav graph's start, opened where the device's last known fix is 47.0707/15.4395.
    private fun openMapTab(): Pair<NavHostFragment, MapFragment> {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = Location(LocationManager.PASSIVE_PROVIDER).apply {
            latitude = 47.0707; longitude = 15.4395; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix)
        // The map binds the map download service, whose binder the system hands it (as start.StartRunTest does).
        val downloads = Intent(app, MapDownloadService::class.java)
        val service = Robolectric.buildService(MapDownloadService::class.java, downloads)
        // The service binds itself as it is created: its binder is told of first.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloads, downloads.component, service.get().onBind(downloads))
        service.create()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        host.navController.setGraph(R.navigation.nav_graph)
        var map: MapFragment? = null
        idleUntil("the map tab") {
            map = host.childFragmentManager.fragments.filterIsInstance<MapFragment>().firstOrNull()
            map?.lifecycle?.currentState == Lifecycle.State.RESUMED
        }
        return host to map!!
    }
}
