package app.injection.root

import android.os.Looper
import com.garmin.android.apps.explore.ExploreApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import java.io.File

/** The app settings' "delete imported maps": WorkManager runs the map import worker, made by the app's worker factory. */
@RunWith(RobolectricTestRunner::class)
class ImportedMapsDeleteTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun deletingAllImportedMapsEmptiesTheirFolder() {
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        val importedMaps = app.component.app.maps.mapFilesManager.get().getCategoryDirectory()!!
        File(importedMaps, "trails").mkdirs()
        File(importedMaps, "trails/topo.img").writeText("map")

        // What the settings screen's confirmation enqueues.
        app.component.app.schedulers.importMapsScheduler.get().enqueueDeleteAll()
        // WorkManager runs the work on its own threads.
        val until = System.currentTimeMillis() + 10_000
        while (importedMaps.list()!!.isNotEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(emptyList<String>(), importedMaps.list()!!.toList())
        assertEquals(true, importedMaps.exists())
    }
}
