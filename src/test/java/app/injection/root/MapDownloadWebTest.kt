package app.injection.root

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.device4.AccessToken2
import app.map.download.MapDownloadEvent
import app.map.download.MapDownloadViewModelFactory
import com.garmin.account.ExploreAccountType
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.explore.mapdownload.database.MapDownloadStatus
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localweb.LocalWebServer
import map.MapType
import map.download.MapDownloadService
import map.models.DownloadItem
import map.models.DownloadPackage
import map.models.InstalledStatus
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import start.ProcessStatics
import ui.map.download.MapDownloadFragment
import ui.map.download.MapDownloadViewModel
import ui.map.mapsettings.MapSettingsAdapterItemModel
import ui.map.mapsettings.maps.ManageMapsFragment
import ui.map.mapsettings.maps.ManageMapsViewModel
import app.mapsettings2.ManageMapsViewModelFactory
import app.mapsettings2.MapSettingsEvent as ManageMapsEvent
import java.io.File
import java.util.Date
import java.util.UUID

/** The map downloads against the local web service's map catalogue (stubs/localweb), as the app injects them. */
@RunWith(RobolectricTestRunner::class)
class MapDownloadWebTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    private val app get() = RuntimeEnvironment.getApplication() as ExploreApplication

    @Test
    fun anAreaOffersTheCataloguesMapsAndAChosenOneIsQueuedWithItsFile() {
        signedIn()
        val started = chooseDolomites("topo-dolomites-1")
        @Suppress("DEPRECATION")
        val packages = started.getParcelableArrayListExtra<DownloadPackage>("DOWNLOAD_PACKAGES")!!
        // The chosen package, with the world base map that a first download brings along, and its file as the web
        // service serves it for download.
        assertEquals(setOf("topo-dolomites-1", "base-world-1"), packages.map { it.packageId }.toSet())
        val queued = packages.single { it.packageId == "topo-dolomites-1" }
        assertEquals("topo-dolomites-1", queued.packageId)
        assertEquals(256L * 1024, queued.items!!.single().size)
        assertTrue(queued.items!!.single().itemUrl.startsWith(web.baseUrl()))
    }

    @Test
    fun twoInstalledMapsAreListedByTypeInManageMapsAndADeletedOneLeavesTheOpenList() {
        signedIn()
        // The topo map, with the world base map that a first download brings along, then the street map; the system
        // starts the download service with each screen's intent, and the service binds itself as it is created.
        val topo = chooseDolomites("topo-dolomites-1")
        val service = Robolectric.buildService(MapDownloadService::class.java, topo)
        val itself = Intent(app, MapDownloadService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(itself, itself.component, service.get().onBind(itself))
        service.create().startCommand(0, 1)
        val maps = app.component.app.maps
        fun installed() = runBlocking(Dispatchers.IO) { maps.downloadsDatabase.get().getInstalledMapPackagesSuspended() }.map { it.packageId }
        // Its queue done, the service leaves the foreground (and clears what it had pending) before the next map is chosen.
        waitFor("the topo map installed") {
            installed().containsAll(listOf("topo-dolomites-1", "base-world-1")) && shadowOf(service.get()).isForegroundStopped
        }
        // The world base map, once installed, is offered no more.
        service.withIntent(chooseDolomites("street-dolomites-1", setOf("topo-dolomites-1", "street-dolomites-1"))).startCommand(0, 2)
        waitFor("the street map installed") { "street-dolomites-1" in installed() }

        val screen = ManageMapsFragment()
        app.androidInjector().inject(screen)
        val manageMaps = ManageMapsViewModelFactory(screen.application, screen.chinaMapModeSettings, screen.downloadManager,
            screen.offlineMapEngine, screen.mapDisplaySettings, screen.mapStorage, screen.mapEngine).create(ManageMapsViewModel::class.java)
        val states = manageMaps.stateObservable.test()
        fun shown() = states.values().last().displayList
        // Manage maps lists the installed maps' types (the base map is no layer), each by the name the web service gives.
        manageMaps.requestLoadItems(true, null)
        waitFor("the map types in Manage maps") { shown().filterIsInstance<MapSettingsAdapterItemModel.MapLayer>().size == 2 }
        assertEquals(listOf(MapType.OSM16 to "Street", MapType.TPFIND to "Topo"),
            shown().filterIsInstance<MapSettingsAdapterItemModel.MapLayer>().map { it.mapType to it.typeName })

        // Each type's page lists its map with its name and size.
        fun mapsShown() = shown().filterIsInstance<MapSettingsAdapterItemModel.MapItem>()
        manageMaps.requestLoadItems(true, MapType.TPFIND)
        waitFor("the topo page") { mapsShown().isNotEmpty() && states.values().last().selectedType == MapType.TPFIND }
        assertEquals(listOf(MapSettingsAdapterItemModel.MapItem("topo-dolomites-1", "Dolomites topo", 256L * 1024)), mapsShown())
        manageMaps.requestLoadItems(true, MapType.OSM16)
        waitFor("the street page") { mapsShown().isNotEmpty() && states.values().last().selectedType == MapType.OSM16 }
        assertEquals(listOf(MapSettingsAdapterItemModel.MapItem("street-dolomites-1", "Dolomites streets", 128L * 1024)), mapsShown())

        // The street map deleted from its open page leaves the page, and its type the map types.
        manageMaps.bindEvents(io.reactivex.Observable.just(ManageMapsEvent.DeleteMapPackageEvent("street-dolomites-1")))
        waitFor("the deleted map gone from the open page") { mapsShown().isEmpty() }
        assertTrue(states.values().last().showNoMapsLabel)
        manageMaps.bindEvents(io.reactivex.Observable.just(ManageMapsEvent.LoadItemsEvent()))
        waitFor("the map types without the street map") { shown().filterIsInstance<MapSettingsAdapterItemModel.MapLayer>().size == 1 }
        assertEquals(listOf(MapType.TPFIND), shown().filterIsInstance<MapSettingsAdapterItemModel.MapLayer>().map { it.mapType })
        service.destroy()
    }

    // The map download screen, as the app injects it: the area around Cortina offers the catalogue's maps (those [offered])
    // and the one named is chosen; returns the intent that starts the download service.
    private fun chooseDolomites(packageId: String,
        offered: Set<String> = setOf("base-world-1", "topo-dolomites-1", "street-dolomites-1")): Intent {
        val maps = app.component.app.maps
        val screen = MapDownloadFragment()
        app.androidInjector().inject(screen)
        val viewModel = MapDownloadViewModelFactory(screen.application, screen.mapSettingsRepository,
            screen.pakcageDownloadManager, screen.networkObserver).create(MapDownloadViewModel::class.java)
        val states = viewModel.viewState().test()
        networkAvailable()

        // The area around Cortina, as the region picker hands it on.
        val area = GeoRect2(GeoPoint2dDegrees(46.7, 12.0), GeoPoint2dDegrees(46.4, 12.3))
        viewModel.bindEvents(io.reactivex.Observable.just(MapDownloadEvent.LoadPackagesEvent(area), MapDownloadEvent.ExpandAllEvent))
        waitFor("the area's maps") { states.values().last().finishedInitialLoading }
        assertEquals(offered, runBlocking { maps.mapDownloadManager.get().getDownloadPackagesSuspendable() }.map { it.packageId }.toSet())

        viewModel.bindEvents(io.reactivex.Observable.just(MapDownloadEvent.DownloadMapPackageEvent(packageId)))
        var started: Intent? = null
        // The screen's start of the download service with the packages (others started before it passed over).
        waitFor("the download service") {
            started = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.hasExtra("DOWNLOAD_PACKAGES") }
            started != null
        }
        return started!!
    }

    @Test
    fun theWeeklyCheckReportsTheNewerVersionOfAnInstalledMap() {
        signedIn()
        val maps = app.component.app.maps
        // A topo map installed at version 4; the web service offers version 5 (its own package, so the catalogue stays as the other test finds it).
        val file = File(app.filesDir, "topo.img").apply { writeBytes(ByteArray(16)) }
        val item = DownloadItem("topo.img", "${web.baseUrl()}maps/files/x", "topo-alps-1", 4, size = 16,
            status = MapDownloadStatus.COMPLETED, localPath = file.path)
        val topo = DownloadPackage("topo-alps-1", 4, MapType.TPFIND, "Alps topo", InstalledStatus.ALREADY_INSTALLED, listOf(item))
        runBlocking(Dispatchers.IO) { maps.downloadsDatabase.get().savePackages(listOf(topo)) }
        web.offerMapPackage("TPFIND", "topo-alps-1", "Alps topo", 5, 1024, doubleArrayOf(7.0, 45.8, 8.5, 46.6))

        app.component.app.schedulers.weeklyMapUpdateScheduler.get().schedulePeriodicCheck(10080)
        val work = WorkManager.getInstance(app)
        fun info() = work.getWorkInfosForUniqueWork("CheckForMapUpdates").get().single()
        fun updateMarked() = runBlocking(Dispatchers.IO) { maps.downloadsDatabase.get().getInstalledMapPackagesSuspended() }
            .any { it.packageId == "topo-alps-1" && it.isUpdateAvailable }
        val deadline = System.currentTimeMillis() + 30_000
        while (!updateMarked() && System.currentTimeMillis() < deadline) {
            networkAvailable()
            Thread.sleep(500)
        }
        assertTrue("the installed topo map is marked as having an update: ${info()}", updateMarked())
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what" }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    // A signed-in customer, whose token the login stored, with room for maps on the device.
    private fun signedIn() {
        val customer = UUID.randomUUID()
        web.addCustomer(customer, "hiker@example.com", "Hiker", "US")
        runBlocking {
            app.component.app.databases.accessTokenDao.get().insertAccessToken(AccessToken2(customer, web.issueToken(customer), false,
                3600, null, null, false, "explore", "Bearer", Date(), ExploreAccountType.Test.ordinal))
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val storage = app.component.app.maps.mapFilesManager.get().getStorageDirectory()!!
        ShadowStatFs.registerStats(storage, 262_144, 262_144, 262_144)
    }

    // The device is on a validated Wi-Fi network (as start.StartRunTest sets it).
    private fun networkAvailable() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        val wifi = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        NetworkInfo::class.java.getDeclaredField("mTypeName").apply { isAccessible = true }.set(wifi, "WIFI")
        shadowOf(connectivity).addNetwork(network, wifi)
        shadowOf(connectivity).setActiveNetworkInfo(wifi)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        listOf(
            NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED,
            NetworkCapabilities.NET_CAPABILITY_TRUSTED, NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
            NetworkCapabilities.NET_CAPABILITY_VALIDATED, NetworkCapabilities.NET_CAPABILITY_NOT_METERED,
            NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING, NetworkCapabilities.NET_CAPABILITY_FOREGROUND,
            NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED, NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED,
            NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED
        ).forEach { shadowOf(capabilities).addCapability(it) }
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        ShadowLooper.idleMainLooper()
        shadowOf(connectivity).networkCallbacks.forEach { it.onBlockedStatusChanged(network, false) }
        ShadowLooper.idleMainLooper()
    }

    private companion object {
        val web: LocalWebServer = LocalWebServer().install()
    }
}
