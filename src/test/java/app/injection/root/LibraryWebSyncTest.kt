/*
 * Runs the library's web sync worker against a local web server and checks what the server
 * received. Each test registers a random customer on the shared server and stores a token issued
 * by that server. It sets the cloud storage acceptance to enabled and enqueues the sync through
 * the app's scheduler. It then polls WorkManager for the worker's state, calling networkAvailable
 * on each round so that the worker's network constraint is met. The first test checks that a saved
 * waypoint's name reaches the server, and the second that a sync event row is logged with the
 * server and then removed locally.
 */
package app.injection.root

import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.NET_CAPABILITY_FOREGROUND
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_METERED
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_VPN
import android.net.NetworkCapabilities.NET_CAPABILITY_TRUSTED
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.NetworkInfo
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.device4.AccessToken2
import app.waypoint.WaypointRepository
import collection.database.CollectionDatabaseAccessors
import com.garmin.account.ExploreAccountType
import com.garmin.android.apps.explore.ExploreApplication
import geo3.GeoPoint2dDegrees
import java.util.Date
import java.util.UUID
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import localweb.LocalWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import sync.LibraryWebSyncWorker
import ui.account.creation.data.CloudStorageAcceptanceState
import ui.stringformat.DateFormatter

/** The library's web sync, as its worker runs it, against the local web service (stubs/localweb). */
@RunWith(RobolectricTestRunner::class)
class LibraryWebSyncTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aWaypointSavedInTheAppReachesTheWebService() {
        val context = RuntimeEnvironment.getApplication()
        val app = (context as ExploreApplication).component.app
        // A signed-in customer: the token that the login stores, issued by the web service.
        val customer = UUID.randomUUID()
        // A fresh random customer per test keeps the two tests' data apart on the one shared
        // server.
        web.addCustomer(customer, "hiker@example.com", "Hiker", "US")
        runBlocking {
            // The token string comes from the server itself, so the server accepts the worker's
            // requests for this customer.
            app.databases.accessTokenDao.get().insertAccessToken(AccessToken2(customer, web.issueToken(customer), false,
                3600, null, null, false, "explore", "Bearer", Date(), ExploreAccountType.Test.ordinal))
        }
        val waypoint = WaypointRepository(app.databases.libraryDao.get(), app.databases.transactionValueStore.get(), DateFormatter(context))
            .saveWaypointAsync(GeoPoint2dDegrees(46.55, 7.98), null, "Summit").blockingGet()
        // The user's yes to keeping the account's data in the cloud, which the library's sync needs.
        app.services.accountDataCloudStorageRepository.get().setAcceptanceState(CloudStorageAcceptanceState.Enabled)

        // Enqueues the worker through the app's own scheduler, so its tag and constraints are the
        // ones the app uses.
        app.schedulers.librarySyncScheduler.get().enqueue()
        val work = WorkManager.getInstance(context)
        val deadline = System.currentTimeMillis() + 30_000
        // single() throws unless exactly one work item carries the worker's class name as its tag.
        fun state() = work.getWorkInfosByTag(LibraryWebSyncWorker::class.java.name).get().single().state
        // The system tells each network callback that the app registers of the network, also the ones that
        // WorkManager registers once it tracks the worker's constraint.
        while (!state().isFinished && System.currentTimeMillis() < deadline) {
            networkAvailable(context)
            // Polls every 500 ms for up to 30 s; the assertion after the loop reports a worker
            // that has not finished.
            Thread.sleep(500)
        }

        assertEquals(WorkInfo.State.SUCCEEDED, state())
        // The waypoint is looked up on the server by its type name and uuid; the check only needs
        // the name "Summit" somewhere in the stored parts.
        val parts = web.syncedParts(customer, "Waypoint", waypoint.toString())
        assertTrue("the server's parts of the waypoint: $parts", parts.toString().contains("Summit"))
    }

    @Test
    fun aPendingSyncEventIsLoggedWithTheWebServiceAndThenDropped() {
        val context = RuntimeEnvironment.getApplication()
        val app = (context as ExploreApplication).component.app
        val customer = UUID.randomUUID()
        web.addCustomer(customer, "hiker@example.com", "Hiker", "US")
        runBlocking {
            app.databases.accessTokenDao.get().insertAccessToken(AccessToken2(customer, web.issueToken(customer), false,
                3600, null, null, false, "explore", "Bearer", Date(), ExploreAccountType.Test.ordinal))
        }
        // The metadata DAO reads the sync_event table into which the raw insert below writes.
        val events = CollectionDatabaseAccessors.getMetadataDao(app.databases.collectionDatabase.get())
        // Room takes no queries on the main thread.
        fun pending(): Int { var count = 0; thread { count = events.getAllSyncEvents().blockingGet().size }.join(); return count }
        // Starting from zero makes the final count of zero show that the worker removed the event,
        // rather than that none was stored.
        assertEquals(0, pending())
        // A sync event that a device sync left in the library's database (nothing in the app writes one yet).
        context.getDatabasePath("collection.db").path.let { SQLiteDatabase.openDatabase(it, null, SQLiteDatabase.OPEN_READWRITE) }
            .use { it.execSQL("INSERT INTO sync_event VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf(UUID.randomUUID().toString(), "Waypoint", "Upload", 1, 3, "Device", "Phone", 1_700_000_000_000L)) }
        // Without this acceptance, the sync has no go-ahead to talk to the web service.
        app.services.accountDataCloudStorageRepository.get().setAcceptanceState(CloudStorageAcceptanceState.Enabled)

        app.schedulers.librarySyncScheduler.get().enqueue()
        val work = WorkManager.getInstance(context)
        val deadline = System.currentTimeMillis() + 30_000
        fun state() = work.getWorkInfosByTag(LibraryWebSyncWorker::class.java.name).get().single().state
        while (!state().isFinished && System.currentTimeMillis() < deadline) {
            networkAvailable(context)
            Thread.sleep(500)
        }

        assertEquals(WorkInfo.State.SUCCEEDED, state())
        val logged = web.loggedSyncEvents(customer)
        assertEquals("the events that the web service got: $logged", 1, logged.size)
        // The logged event's SyncAction matches "Upload", the third column of the inserted row.
        assertEquals("Upload", logged.single()["SyncAction"])
        // After a successful run, the event is no longer in the local table.
        assertEquals(0, pending())
    }

    private companion object {
        /**
         * One server is started and installed when the class first loads, and both tests share it.
         */
        val web: LocalWebServer = LocalWebServer().install()
    }
}

// The device is on a validated Wi-Fi network, which the worker's constraint asks for (as start.StartRunTest sets it); other tests of web workers call it too.
internal fun networkAvailable(context: android.content.Context) {
    // Both !! checks fail the calling test if Robolectric reports no connectivity service or no
    // active network.
    val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
    val network = connectivity.activeNetwork!!
    val wifi = ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
    // The shadow's factory takes no type name, so the private field is set by reflection for
    // NetworkInfo.getTypeName() to report WIFI.
    NetworkInfo::class.java.getDeclaredField("mTypeName").apply { isAccessible = true }.set(wifi, "WIFI")
    // The network is registered both under the active network's handle and as the active network
    // info, so lookups of either kind see Wi-Fi.
    shadowOf(connectivity).addNetwork(network, wifi)
    shadowOf(connectivity).setActiveNetworkInfo(wifi)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    // Every listed capability is added, so any constraint built from them sees a validated,
    // unmetered, unrestricted network.
    listOf(
        NET_CAPABILITY_INTERNET, NET_CAPABILITY_NOT_RESTRICTED, NET_CAPABILITY_TRUSTED, NET_CAPABILITY_NOT_VPN,
        NET_CAPABILITY_VALIDATED, NET_CAPABILITY_NOT_METERED, NET_CAPABILITY_NOT_ROAMING, NET_CAPABILITY_FOREGROUND,
        NET_CAPABILITY_NOT_CONGESTED, NET_CAPABILITY_NOT_SUSPENDED, NET_CAPABILITY_NOT_VCN_MANAGED
    ).forEach { shadowOf(capabilities).addCapability(it) }
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    // Attaching the capabilities to the active network's handle is what
    // getNetworkCapabilities(network) returns.
    shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
    // Runs any callbacks posted by the changes above before the blocked-status call.
    ShadowLooper.idleMainLooper()
    // Tells every network callback registered so far that the network is not blocked; callbacks
    // registered later only hear it on the next call.
    shadowOf(connectivity).networkCallbacks.forEach { it.onBlockedStatusChanged(network, false) }
    ShadowLooper.idleMainLooper()
}
