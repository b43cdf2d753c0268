/*
 * Robolectric tests of the SOS countdown. openSos shows the devices graph's SOS destination in a
 * bare activity, for unit id 3_000_123. slideToTheEnd routes RxJava's computation scheduler to a
 * TestScheduler and then releases the slider at its maximum, so the countdown moves only when the
 * test advances that clock. One test lets the clock pass 19 and then 20 seconds: the device's
 * message thread appears only after the 20th second, together with the error dialog. The other
 * test cancels at 5 seconds and checks that nothing is sent even 30 seconds later.
 */
package app.injection.root

import android.os.Looper
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.binding.SosCountdownDialogBinding
import androidx.core.os.bundleOf
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import device.unit.UnitId
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.devices.sos.SosFragment
import java.util.concurrent.TimeUnit

/**
 * The SOS countdown that the SOS screen (opened from the nav graph, injected by DeviceScreenInjectors) starts when its
 * slider is released at the end: when the countdown runs out, the emergency request goes to the device; cancelled, it
 * sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class SosCountdownTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() {
        // The handler is global to RxJavaPlugins; clearing it gives later tests the default
        // computation scheduler again.
        RxJavaPlugins.setComputationSchedulerHandler(null)
        ProcessStatics.forget()
    }

    // The countdown's clock.
    private val clock = TestScheduler()

    private fun openSos(activity: AppCompatActivity): SosFragment {
        val host = NavHostFragment()
        // commitNow attaches the host right away, so its navController can be used on the next
        // lines.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.nav_graph_devices)
        (graph.findNode(R.id.nav_graph_devices) as NavGraph).setStartDestination(R.id.sos)
        // The deviceUnitId argument, a Long, matches UnitId(3_000_123u) that the tests look up in
        // the messages DAO.
        host.navController.setGraph(graph, bundleOf("deviceUnitId" to 3_000_123L))
        // Runs the pending main-thread work so that the SOS fragment is created and becomes the
        // primary navigation fragment; the cast below throws if another fragment is primary.
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.primaryNavigationFragment as SosFragment
    }

    private fun slideToTheEnd(screen: SosFragment) {
        // This must come before the release: computation-scheduler timers built after it use clock
        // and move only with advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val slider = screen.requireView().findViewById<SeekBar>(R.id.sos_slider)!!
        slider.progress = slider.max
        // Calls the listener that the shadow recorded, as a finger lifting off the slider at its
        // end would.
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theRequestIsSentWhenTheCountdownRunsOutAndItsFailureIsShown() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val messages = (activity.application as ExploreApplication).component.app.databases.messagesDao.get()
        val unit = UnitId(3_000_123u)

        val screen = openSos(activity)
        slideToTheEnd(screen)
        assertNotNull(screen.childFragmentManager.findFragmentByTag("SOS_COUNTDOWN_DIALOG_TAG"))

        // At 19 s of virtual time the request has not gone out, so no thread exists for the unit.
        clock.advanceTimeBy(19, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(runBlocking(Dispatchers.IO) { messages.getUnitThread(unit) })

        // No device answers here: the request fails and the SOS screen says so.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        // The failure arrives through background work, so the loop polls for up to 20 s of real
        // time; the assertion after it reports a timeout.
        val deadline = System.currentTimeMillis() + 20_000
        while (screen.childFragmentManager.findFragmentByTag("GENERIC_ERROR_OCCURRED_DIALOG_FRAGMENT_TAG") == null &&
            System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(screen.childFragmentManager.findFragmentByTag("GENERIC_ERROR_OCCURRED_DIALOG_FRAGMENT_TAG"))
        assertNull(screen.childFragmentManager.findFragmentByTag("SOS_COUNTDOWN_DIALOG_TAG"))
        // The request was made for the device's emergency thread.
        assertNotNull(runBlocking(Dispatchers.IO) { messages.getUnitThread(unit) })
    }

    @Test
    fun cancellingTheCountdownSendsNothing() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val messages = (activity.application as ExploreApplication).component.app.databases.messagesDao.get()
        val screen = openSos(activity)
        slideToTheEnd(screen)
        // Cancels 5 s in, well before the 19 s mark.
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()

        val countdown = screen.childFragmentManager.findFragmentByTag("SOS_COUNTDOWN_DIALOG_TAG") as DialogFragment
        SosCountdownDialogBinding.bind(countdown.requireView()).sosCancelButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Another 30 s brings the clock to 35 s, past the 20 s point at which the first test's
        // request went out.
        clock.advanceTimeBy(30, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(screen.childFragmentManager.findFragmentByTag("SOS_CANCELED_DIALOG_FRAGMENT_TAG"))
        assertNull(screen.childFragmentManager.findFragmentByTag("SOS_COUNTDOWN_DIALOG_TAG"))
        assertNull(runBlocking(Dispatchers.IO) { messages.getUnitThread(UnitId(3_000_123u)) })
    }
}
