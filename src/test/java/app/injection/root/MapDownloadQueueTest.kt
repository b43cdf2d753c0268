/*
 * Drives the map download view model, built from the fields of an injected MapDownloadFragment,
 * with a download event for one stored package. It then checks the result against the free space
 * that a shadowed StatFs reports. Each test must call downloadScreenWithAPackage first: it saves
 * the package, marks external storage mounted, registers the free blocks and only then creates the
 * view model. The first test polls the application's started services for the download service
 * intent. The second collects view effects, expects a dismissal and checks that no service was
 * started.
 */
package app.injection.root

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.StatFs
import app.map.download.MapDownloadEffect
import app.map.download.MapDownloadEvent
import app.map.download.MapDownloadViewModelFactory
import com.garmin.android.apps.explore.ExploreApplication
import io.reactivex.Observable
import map.MapType
import map.download.MapDownloadService
import map.models.DownloadItem
import map.models.DownloadPackage
import map.models.InstalledStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import start.ProcessStatics
import kotlin.concurrent.thread
import ui.map.download.MapDownloadFragment
import ui.map.download.MapDownloadViewModel

/** A map package chosen on the map download screen, as the app injects the screen (MapInjectors), queued for download. */
@RunWith(RobolectricTestRunner::class)
class MapDownloadQueueTest {

    /**
     * JUnit calls this before each test and forgetProcessStatics after it, so the pair brackets
     * every test.
     */
    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aChosenPackageIsHandedToTheDownloadService() {
        // A device with 1 GB free.
        val viewModel = downloadScreenWithAPackage(freeBlocks = 262_144)
        // The event is handed over as a one-item stream; its effect on the started services is
        // checked by polling below.
        viewModel.bindEvents(Observable.just(MapDownloadEvent.DownloadMapPackageEvent("alps-1")))

        var started: Intent? = null
        // The deadline is 20 000 ms from now; if it passes with no service intent, started stays
        // null and the assertion below fails.
        val deadline = System.currentTimeMillis() + 20_000
        while (started == null && System.currentTimeMillis() < deadline) {
            // Each round sleeps, runs queued main looper tasks, then takes the next recorded
            // service start, which is null while none is pending.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(app).nextStartedService
        }
        assertNotNull(started)
        assertEquals(MapDownloadService::class.java.name, started!!.component!!.className)
        @Suppress("DEPRECATION")
        val queued = started.getParcelableArrayListExtra<DownloadPackage>("DOWNLOAD_PACKAGES")!!
        assertEquals(listOf("alps-1"), queued.map { it.packageId })
    }

    @Test
    fun aPackageThatLeavesLessThanTheReservedSpaceIsNotQueuedAndTheScreenSaysSo() {
        // 40 MB free: the 50 MB package does not fit, let alone keep the 20 MB that the automatic download reserves.
        val viewModel = downloadScreenWithAPackage(freeBlocks = 10_240)
        // Subscribing before the event is bound means an effect emitted while the event is handled
        // is recorded.
        val effects = viewModel.viewEffects().test()
        viewModel.bindEvents(Observable.just(MapDownloadEvent.DownloadMapPackageEvent("alps-1")))

        effects.awaitCount(1)
        effects.assertValue(MapDownloadEffect.DismissEffect)
        // Pending main looper work runs first, so a service start queued there would show up; none
        // must.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedService)
    }

    /**
     * This is read on each access, so it returns the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ExploreApplication

    /**
     * freeBlocks counts 4096-byte blocks: 262_144 gives 1 073 741 824 bytes and 10_240 gives 41
     * 943 040 bytes, as the assertion below confirms.
     */
    private fun downloadScreenWithAPackage(freeBlocks: Int): MapDownloadViewModel {
        val maps = app.component.app.maps
        // A region's topo package as the download list stores it, not yet downloaded.
        val item = DownloadItem("alps.img", "https://maps.example/alps.img", "alps-1", 3, size = 50_000_000)
        val alps = DownloadPackage("alps-1", 3, MapType.TPFIND, "Alps", InstalledStatus.NOT_INSTALLED, listOf(item))
        // The save runs on its own thread and join waits for it, so the package is stored before
        // the view model exists.
        thread { maps.downloadsDatabase.get().savePackages(listOf(alps)) }.join()
        // The storage directory is looked up only after external storage is marked mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val storage = maps.mapFilesManager.get().getStorageDirectory()!!
        // This registers total, free and available blocks, all equal to freeBlocks, for that path.
        ShadowStatFs.registerStats(storage, freeBlocks, freeBlocks, freeBlocks)
        assertEquals(4096L * freeBlocks, StatFs(storage.path).availableBytes)

        val screen = MapDownloadFragment()
        // Injection fills the fragment's fields; the fragment is never attached, and only these
        // fields feed the factory below.
        app.androidInjector().inject(screen)
        return MapDownloadViewModelFactory(screen.application, screen.mapSettingsRepository,
            screen.pakcageDownloadManager, screen.networkObserver).create(MapDownloadViewModel::class.java)
    }
}
