/*
 * Stores a forecast through the device weather data source as if the device had answered a
 * request, then opens the weather locations screen in a NavHostFragment and waits for its adapter
 * to list that forecast. The forecast goes in first, and the call is waited on, so it is stored
 * before the screen loads. The nav graph is rewired so that the devices graph starts at the
 * weather locations destination, with the same unit id as the stored forecast. The main looper is
 * idled by hand because Robolectric holds posted main-thread work until then.
 */
package app.injection.root

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.inreach.model.GeoPoint2
import app.inreach.model.LocationId
import app.weather2.WeatherLocationAdapter
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.Weather
import device.unit.UnitId
import devices.weather.LandForecastType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.devices.weather.WeatherForecastLocationsFragment
import java.util.Date
import java.util.UUID

/**
 * The weather screen that the devices tab opens (nav graph, DeviceScreenInjectors): a forecast that the device answered
 * to a request, as its weather service stores it, is listed there with its location, type and status.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherLocationsTest {

    /**
     * Paired with ProcessStatics.forget after each test, so each test builds its application on
     * freshly started providers.
     */
    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aForecastFromTheDeviceIsListedWithItsLocation() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Taken from the application's component rather than built here, so the forecast lands in
        // the data source the app itself holds.
        val weather = (activity.application as ExploreApplication).component.app.devices.weatherDataSource.get()
        val issued = Date(1_700_000_000_000)
        // LocationId.Empty is what the isMyLocation check below rests on; PREMIUM and ReadyStatus
        // should come back as the row's LandForecastType.Premium and status.
        val forecast = Weather.Forecast(
            uuid = UUID.randomUUID(), locationId = LocationId.Empty, point = GeoPoint2(45.5, -122.6),
            type = Weather.Forecast.Type.PREMIUM, provider = null, status = Weather.Forecast.ForecastStatus.ReadyStatus,
            read = false, modifiedTime = null, issuedTime = issued, endTime = null, createdTime = issued,
            zoneOffset1Minutes = null, zoneOffset2StartTime = null, zoneOffset2Minutes = null,
        )
        // runBlocking waits for the suspend call to finish, so the forecast is stored before any
        // screen exists.
        runBlocking(Dispatchers.IO) {
            // The unit id 3_000_123 matches the unitIdLong argument passed to the graph below.
            weather.onForecastResponse(UnitId(3_000_123u), Weather.ServiceModel.RequestForecastResponse(
                Weather.ServiceModel.RequestForecastResponse.Status.OK, listOf(forecast)))
        }

        val host = NavHostFragment()
        // commitNow attaches the host at once, so its navController is ready on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        // The outer graph starts at the devices graph, and that graph's start becomes
        // weatherLocations, so setGraph opens the weather screen directly.
        graph.setStartDestination(R.id.nav_graph_devices)
        (graph.findNode(R.id.nav_graph_devices) as NavGraph).setStartDestination(R.id.weatherLocations)
        // The bundle becomes the arguments of the start destination, which is how the screen
        // receives the unit id.
        host.navController.setGraph(graph, bundleOf("unitIdLong" to 3_000_123L))
        // Runs the pending main-looper work so the fragment is created and becomes the primary
        // navigation fragment.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.childFragmentManager.primaryNavigationFragment as WeatherForecastLocationsFragment

        // Keeps only the Location entries of the adapter's list, which filterIsInstance picks out
        // from the other LocationItem kinds.
        fun listed() = screen.adapter.currentList.filterIsInstance<WeatherLocationAdapter.LocationItem.Location>()
        // The list may be filled after work off the main thread, so the loop polls for up to 20
        // seconds: it sleeps 50 ms, then idles the looper to deliver results posted back to it.
        val deadline = System.currentTimeMillis() + 20_000
        while (listed().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // single fails if no row arrived before the deadline or if more than one location is
        // listed.
        val location = listed().single()
        assertEquals(LandForecastType.Premium, location.landForecastType)
        assertEquals(Weather.Forecast.ForecastStatus.ReadyStatus, location.landForecastStatus)
        // A forecast without a fixed location is the one for the user's location.
        assertTrue(location.isMyLocation)
        // The list shows it.
        val list = screen.requireView().findViewById<RecyclerView>(R.id.weather_forecast_location_list)!!
        // Each entry of the adapter's list should have a child view in the RecyclerView, so the
        // rows are laid out and not only held by the adapter.
        assertEquals(screen.adapter.currentList.size, list.childCount)
    }
}
