/*
 * Puts one file into the imported maps directory, asks the import maps scheduler to delete all
 * imports, then polls WorkManager for the tagged work until it finishes. It checks that the work
 * succeeded and that the directory is empty. The file is written before enqueueing, so an empty
 * directory afterwards shows the deletion ran.
 */
package app.injection.root

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.garmin.android.apps.explore.ExploreApplication
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics

/** The imported maps' removal that the settings ask for, as WorkManager runs it through the app's worker factory. */
@RunWith(RobolectricTestRunner::class)
class MapImportsTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun deletingAllImportedMapsEmptiesTheImportDirectory() {
        val context = RuntimeEnvironment.getApplication()
        val app = (context as ExploreApplication).component.app
        // The !! fails the test at once if no directory is returned.
        val imports = app.maps.mapFilesManager.get().getCategoryDirectory()!!
        File(imports, "alps.img").writeText("map")

        app.schedulers.importMapsScheduler.get().enqueueDeleteAll(false)
        val work = WorkManager.getInstance(context)
        // single() requires exactly one work item with that tag; zero or several fail the test.
        fun state() = work.getWorkInfosByTag("COPY_EXTERNAL_DIR_TAG").get().single().state
        // The work gets 20 000 ms; after that the loop ends and the assertion reports whatever
        // state was reached.
        val deadline = System.currentTimeMillis() + 20_000
        // WorkManager hands the worker's end on through the main looper.
        while (!state().isFinished && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper()
        }

        assertEquals(WorkInfo.State.SUCCEEDED, state())
        assertTrue(imports.listFiles()!!.isEmpty())
    }
}
