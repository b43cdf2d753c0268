/*
 * Checks that the key vault work, enqueued on the app's WorkManager, reaches SUCCEEDED once the
 * Robolectric connectivity service reports a validated Wi-Fi network. The test takes the
 * WorkManager from the application component and enqueues through the worker's scheduler. It then
 * polls the unique work's state and re-announces the network on every pass until the work finishes
 * or time runs out.
 */
package app.injection.root

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import androidx.work.WorkInfo
import com.garmin.android.apps.explore.ExploreApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import start.ProcessStatics
import ui.norsalio.AzureKeyVaultWorker

/** The key vault work that the map screen enqueues, run by WorkManager through the app's worker factory. */
@RunWith(RobolectricTestRunner::class)
class AzureKeyVaultWorkTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    /**
     * Forgets the process statics after each test, undoing startProviders.
     */
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theWorkThatTheMapEnqueuesRunsOnceOnline() {
        // The Robolectric application, cast below to the app's own class to reach its component.
        val context = RuntimeEnvironment.getApplication()
        // The scheduler as MapInjectors hands it to the map screen.
        val work = (context as ExploreApplication).component.work.workManager.get()
        // Enqueues under the unique work name that state() queries; single() there fails if that
        // name has zero or several work infos.
        AzureKeyVaultWorker.AzureKeyVaultScheduler(work).enqueue()

        fun state() = work.getWorkInfosForUniqueWork("AZURE_KEYVAULT_WORK").get().single().state
        val deadline = System.currentTimeMillis() + 20_000
        // Polls for up to 20 s, 200 ms apart. The network setup is repeated on every pass rather
        // than once before the loop. On timeout the loop exits and the assertion reports the last
        // state.
        while (!state().isFinished && System.currentTimeMillis() < deadline) {
            networkAvailable(context)
            Thread.sleep(200)
        }

        assertEquals(WorkInfo.State.SUCCEEDED, state())
    }

    // The device is on a validated Wi-Fi network, which the work's constraint asks for (as LibraryWebSyncTest sets it).
    private fun networkAvailable(context: Context) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        // Needs an active network already present in the shadow connectivity manager; the !!
        // throws otherwise.
        val network = connectivity.activeNetwork!!
        // A connected Wi-Fi NetworkInfo with subtype 0 and marked available.
        val wifi = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(connectivity).addNetwork(network, wifi)
        shadowOf(connectivity).setActiveNetworkInfo(wifi)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // The capabilities of a validated, unrestricted, trusted, non-VPN internet link, all added
        // to one capabilities object.
        listOf(
            NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED,
            NetworkCapabilities.NET_CAPABILITY_TRUSTED, NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
            NetworkCapabilities.NET_CAPABILITY_VALIDATED, NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED,
        ).forEach { shadowOf(capabilities).addCapability(it) }
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        // Delivers the capability change to the registered callbacks before the blocked-status
        // call below.
        ShadowLooper.idleMainLooper()
        // Tells every registered network callback that the network is not blocked, then idles
        // again so the callbacks' posted reactions run.
        shadowOf(connectivity).networkCallbacks.forEach { it.onBlockedStatusChanged(network, false) }
        ShadowLooper.idleMainLooper()
    }
}
