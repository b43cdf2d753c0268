/*
 * Saves a waypoint through a repository built on the application's injected library database, then
 * opens the delete dialog for it and presses its positive button. It then polls the library until
 * the item is gone. The providers are started before each test and the process statics are
 * forgotten after it.
 */
package app.injection.root

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.waypoint.WaypointRepository
import com.garmin.android.apps.explore.ExploreApplication
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics
import ui.collection.collectionitems.DeleteItemsDialogFragment
import ui.collection.collectionitems.ItemType
import ui.collection.collectionitems.UUIDAndItemType
import ui.stringformat.DateFormatter

/** The delete dialog that a collection's items and the details screens open, as the app injects it. */
@RunWith(RobolectricTestRunner::class)
class DeleteItemsDialogTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun confirmingDeletesTheWaypointFromTheLibrary() {
        // setup() takes the activity through create, start and resume, so its application, and
        // with it the injected component, exists before the databases are read.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val databases = (activity.application as ExploreApplication).component.app.databases
        val library = databases.libraryDao.get()
        // blockingGet waits for the save, so the waypoint's id is known and its row exists before
        // the check below.
        val waypoint = WaypointRepository(library, databases.transactionValueStore.get(), DateFormatter(activity))
            .saveWaypointAsync(GeoPoint2dDegrees(46.5, 8.0), null, "Summit").blockingGet()
        // Without this check, the final assertNull would also pass if the save had stored nothing.
        assertNotNull(runBlocking { library.fetchCollectionItem(waypoint) })

        val dialog = DeleteItemsDialogFragment.create(setOf(UUIDAndItemType(waypoint, ItemType.WAYPOINT)), true)
        dialog.show(activity.supportFragmentManager, "DeleteItemsDialog")
        // Idling runs the pending show transaction, so dialog.dialog is built and its button
        // exists before the click.
        ShadowLooper.idleMainLooper()
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The item can outlive the click for a while, so the loop polls every 50 ms, idling the
        // main looper each time, for at most twenty seconds; on timeout it stops and the final
        // assertNull fails.
        val deadline = System.currentTimeMillis() + 20_000
        while (runBlocking { library.fetchCollectionItem(waypoint) } != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertNull(runBlocking { library.fetchCollectionItem(waypoint) })
    }
}
