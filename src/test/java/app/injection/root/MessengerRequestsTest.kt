package app.injection.root

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.account.toGarminAccountType
import app.binding.ForecastLocationBinding
import app.binding.ForecastRequestOptionsBinding
import app.map.items.PickEvent
import com.garmin.account.ExploreAccountType
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import map.MapEngineService
import map.download.MapDownloadService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import start.ProcessStatics
import sync.SyncSchedulerAndroidService
import ui.AppLaunchHelper
import ui.MainActivity
import ui.SplashScreenActivity
import ui.devices.weather.WeatherForecastRequestOptionFragment
import ui.map.MapFragment
import java.time.Duration

/**
 * The messenger app's requests, which the launcher hands on to the main screen (AppLaunchHelper, the launch's extras):
 * 200 opens the forecast location page, 300 the map centred on a message's position with a map pick there. The main
 * screen finishes in onCreate behind the refusing environment check; its onCreate runs on and opens the page in its nav
 * host, whose pages get their views as the layout is inflated, but it is never started: the map's pick, which starts
 * as the map resumes, is seen in a started activity's nav host opened by the same deep link.
 */
@RunWith(RobolectricTestRunner::class)
class MessengerRequestsTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    private val app get() = RuntimeEnvironment.getApplication() as ExploreApplication

    @Test
    fun weatherUnitsOpensTheForecastLocationPage() {
        val main = mainScreenFor(bundleOf("requestType" to 200))
        val page = navHost(main).childFragmentManager.primaryNavigationFragment as WeatherForecastRequestOptionFragment
        val sceneRoot = ForecastRequestOptionsBinding.bind(page.requireView()).forecastRequestOptionsSceneRoot
        val rows = ForecastLocationBinding.bind(sceneRoot.getChildAt(0))
        // The messenger asks for a point: the map and waypoint rows, not the user's own location.
        assertEquals(View.VISIBLE, rows.forecastLocationMap.visibility)
        assertEquals(View.VISIBLE, rows.forecastLocationWaypoint.visibility)
        assertEquals(View.GONE, rows.forecastLocationMyLocation.visibility)
        main.destroy()
    }

    @Test
    fun aMapPointRequestOpensTheMapCentredOnTheMessageWithAMapPickThere() {
        val message = bundleOf("latitude" to 46.5547, "longitude" to 12.1359, "date" to 1_700_000_000_000L, "content" to "Here")
        val main = mainScreenFor(bundleOf("requestType" to 300) + message)
        val entry = navHost(main).navController.currentBackStackEntry!!
        assertEquals(R.id.map, entry.destination.id)
        main.destroy()

        val link = entry.arguments!!.getParcelable<Intent>(NavController.KEY_DEEP_LINK_INTENT)!!.data!!
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        host.navController.setGraph(R.navigation.nav_graph)
        host.navController.navigate(link)
        var map: MapFragment? = null
        idleUntil("the map") {
            map = host.childFragmentManager.primaryNavigationFragment as? MapFragment
            map?.lifecycle?.currentState == Lifecycle.State.RESUMED
        }
        assertEquals(46.5547, map!!.mapViewModel.projection.mapCenter.latitudeDegrees, 1e-4)
        assertEquals(12.1359, map!!.mapViewModel.projection.mapCenter.longitudeDegrees, 1e-4)
        // The map picks at the message's position a second after it resumes.
        idleUntil("the map pick") { map!!.mapPickHolder.getCurrentState() is PickEvent.PickRequest }
        val pick = (map!!.mapPickHolder.getCurrentState() as PickEvent.PickRequest).request.geoCenter
        assertEquals(46.5547, pick.latitudeDegrees, 1e-4)
        assertEquals(12.1359, pick.longitudeDegrees, 1e-4)
    }

    /**
     * The main screen as the launcher starts it for the messenger's request, created: it finishes in onCreate (the
     * environment check) and is never started; the page that its onCreate opened is in its nav host.
     */
    private fun mainScreenFor(extras: Bundle): ActivityController<MainActivity> {
        val launch = Intent().setClassName(app, SplashScreenActivity::class.java.name).putExtras(extras)
        val launcher = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).create().get()
        // The launcher's way on for a signed-in user with a request it takes (200, 300): back to the main screen.
        val input = AppLaunchHelper.InputParameters(ExploreAccountType.Prod.toGarminAccountType(), ExploreAccountType.Prod,
            null, null, null, null, null, null)
        launcher.appLaunchHelper.navigateSafely(launcher, input, false, true)
        // The system hands each service that the main screen (and the map) binds its binder, as MapTabTest does; the
        // services bind themselves as they are created, so their binders are told of first.
        for (type in listOf(SyncSchedulerAndroidService::class.java, MapEngineService::class.java, MapDownloadService::class.java)) {
            val bind = Intent(app, type)
            val service = Robolectric.buildService(type, bind)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.component, service.get().onBind(bind))
            service.create()
        }
        val main = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == MainActivity::class.java.name }
        val controller = Robolectric.buildActivity(MainActivity::class.java, main).create()
        assertTrue(controller.get().isFinishing)
        navHost(controller).childFragmentManager.executePendingTransactions()
        return controller
    }

    private fun navHost(main: ActivityController<MainActivity>) =
        main.get().supportFragmentManager.findFragmentById(R.id.exploreNavContainer) as NavHostFragment

    private operator fun Bundle.plus(other: Bundle) = apply { putAll(other) }

    private fun idleUntil(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(50)
        }
    }
}
