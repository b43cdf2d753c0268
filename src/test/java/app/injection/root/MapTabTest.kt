package app.injection.root

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.app.Service
import android.content.DialogInterface
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.allViews
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding.MapLayoutBinding
import app.map.MapRenderer3
import app.map.items.PickEvent
import devices.weather.LandForecastType
import devices.weather.WeatherLocationOption
import org.robolectric.shadows.ShadowDialog
import map.MapEngineService
import sync.SyncSchedulerAndroidService
import ui.MainActivity
import ui.devices.weather.WeatherForecastRequestCartFragment
import ui.devices.weather.WeatherForecastRequestCartViewModel
import ui.map.select.SelectFromMapFragment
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import ui.map.pick.MapPickBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import geo3.GeoPoint2dDegrees
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import java.time.Duration
import java.util.UUID

/**
 * The map tab, the nav graph's start, opened with the user's last known fix; its + menu adds a waypoint there and opens
 * its details; a tap on its map picks the place there. A forecast's location picked on the map (Select from map).
 */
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

    @Test
    fun aTapOnTheMapShowsThePickSheetWithThePickedPlace() {
        val (_, map) = openMapTab()
        val view = map.requireView().findViewById<GLSurfaceView>(R.id.map)!!
        val renderer = surfaceCreated(view)
        tap(view, view.width / 2f, view.height / 3f)

        idleUntil("the pick sheet with the picked place") {
            // The map's frames, which its GL thread draws as on a device.
            view.queueEvent { renderer.drawFrame() }
            (map.childFragmentManager.findFragmentByTag("mapPick") as MapPickBottomSheetFragment?)?.adapter?.itemCount?.let { it > 0 } == true
        }
        val sheet = BottomSheetBehavior.from(map.requireView().findViewById<View>(R.id.mapPickBottomSheet)!!)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
    }

    @Test
    fun theMapTabShowsNoMapsButton() {
        val (_, map) = openMapTab()
        // The map tab's own Maps button, which nothing handled, is not part of its screen.
        assertNull(map.requireView().findViewById<View>(R.id.mapsButton))
    }

    /**
     * A forecast's location chosen on the map (MainActivity, whose navigation hands results back): the forecast
     * request's location row, its "Point on map", two taps on the map, each showing its point, and Save with a name,
     * which hands the last point back to the forecast request.
     */
    @Test
    fun twoTapsOnSelectFromMapEachShowTheirPointAndSaveHandsTheLastToTheForecastRequest() {
        bindServices(SyncSchedulerAndroidService::class.java, MapEngineService::class.java, MapDownloadService::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.exploreNavContainer) as NavHostFragment
        // The devices tab, whose device's weather page opens the forecast request.
        host.navController.navigate(R.id.nav_graph_devices)
        host.navController.navigate(R.id.weatherRequest, bundleOf("unitIdLong" to 3_000_123L,
            "forecastType" to LandForecastType.Basic, "marineEnabled" to false, "location" to null))
        val cart = shown<WeatherForecastRequestCartFragment>(host)
        cart.requireView().findViewById<View>(R.id.forecast_option_location)!!.performClick()
        idleUntil("the forecast location page") { host.navController.currentDestination?.id == R.id.forecastRequestOption }
        shadowOf(Looper.getMainLooper()).idle()
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.forecast_location_map)!!.performClick()
        val screen = shown<SelectFromMapFragment>(host)
        val views = MapLayoutBinding.bind(screen.requireView())
        surfaceCreated(views.map)

        fun shownPoint() = views.pointDetails.coordinate.text.toString().takeIf { views.pointDetails.root.visibility == View.VISIBLE }
        tap(views.map, views.map.width / 3f, views.map.height / 3f)
        idleUntil("the first point") { !shownPoint().isNullOrEmpty() }
        val first = shownPoint()
        tap(views.map, views.map.width * 2 / 3f, views.map.height * 2 / 3f)
        idleUntil("the second point") { !shownPoint().isNullOrEmpty() && shownPoint() != first }
        val picked = (screen.navigationProvider.getCurrentState() as PickEvent.PickResult).pickInfo.request.geoCenter
        assertTrue(views.toolbar.menu.findItem(R.id.save).isVisible)

        // Save asks for a name, then hands the point back.
        views.toolbar.menu.performIdentifierAction(R.id.save, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.window!!.decorView as ViewGroup).allViews.filterIsInstance<EditText>().single().setText("Hut")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val back = shown<WeatherForecastRequestCartFragment>(host)
        idleUntil("the forecast request's location") {
            back.requireView().findViewById<TextView>(R.id.forecast_location_value)!!.text.toString() == "Hut"
        }
        val location = ViewModelProvider(back)[WeatherForecastRequestCartViewModel::class.java].state.blockingFirst().location
        assertEquals(picked.latitudeDegrees, (location as WeatherLocationOption.Fixed).point.latitude, 1e-9)
        assertEquals(picked.longitudeDegrees, location.point.longitude, 1e-9)
    }

    private inline fun <reified T : Fragment> shown(host: NavHostFragment): T {
        var screen: T? = null
        idleUntil("the ${T::class.simpleName}") {
            screen = host.childFragmentManager.primaryNavigationFragment as? T
            screen?.lifecycle?.currentState == Lifecycle.State.RESUMED
        }
        return screen!!
    }

    // The map's drawing surface, which Robolectric's GL surface view never creates: its renderer gets it on the view's
    // GL thread, as on a device once the view is shown.
    private fun surfaceCreated(view: GLSurfaceView): com.garmin.nativemapengine.MapRenderer2 {
        val renderer = GLSurfaceView::class.java.getDeclaredField("mRenderer").apply { isAccessible = true }.get(view) as MapRenderer3
        idleUntil("the map's renderer") { renderer.mapEngine != null }
        val engine = renderer.mapEngine!!
        view.queueEvent {
            engine.onSurfaceCreated()
            engine.onSurfaceChanged(view.width, view.height)
        }
        return engine
    }

    // A finger's tap: down, up, then the double-tap timeout passes with no second tap.
    private fun tap(view: View, x: Float, y: Float) {
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100L))
    }

    // The services that the screens bind, whose binders the system hands them (as start.StartRunTest does).
    private fun bindServices(vararg types: Class<out Service>) = types.forEach { type ->
        val intent = Intent(app, type)
        val service = Robolectric.buildService(type, intent)
        // A service may bind itself as it is created: its binder is told of first.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.get().onBind(intent))
        service.create()
    }

    // The map tab, the nav graph's start, opened where the device's last known fix is 47.0707/15.4395.
    private fun openMapTab(): Pair<NavHostFragment, MapFragment> {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = Location(LocationManager.PASSIVE_PROVIDER).apply {
            latitude = 47.0707; longitude = 15.4395; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix)
        bindServices(MapDownloadService::class.java)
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
