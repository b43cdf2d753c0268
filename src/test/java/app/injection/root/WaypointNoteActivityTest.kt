/*
 * Saves a waypoint through WaypointRepository, then opens the nav graph at the waypoint details
 * screen for it. It waits for the Note row, taps it and takes the activity that the tap started
 * for a result. The note editor is built from that intent, then given text and saved. Its result
 * is passed back to the details activity, and the test polls the library until the stored note
 * matches. Every wait idles the main looper and gives up after 20 seconds.
 */
package app.injection.root

import android.app.Activity
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.binding.MapBinding
import ui.waypoint.note.WaypointNoteActivity
import app.library.entity.WaypointEntity
import app.waypoint.WaypointRepository
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import geo3.GeoPoint2dDegrees
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.details.DataFieldAdapterModel
import ui.details.DetailsFieldListAdapter
import ui.stringformat.DateFormatter
import ui.waypoint.WaypointDetailsFragment

/** The waypoint note editor, opened from a waypoint's details as the app opens it: the note typed and saved is stored for the waypoint. */
@RunWith(RobolectricTestRunner::class)
class WaypointNoteActivityTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theNoteTypedAndSavedIsStoredForTheWaypoint() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val app = (activity.application as ExploreApplication).component.app
        val library = app.databases.libraryDao.get()
        // blockingGet waits for the save; the value it returns is the waypoint's key, used both as
        // the "uuid" argument (as a string) and for fetchCollectionItem below.
        val waypoint = WaypointRepository(library, app.databases.transactionValueStore.get(), DateFormatter(activity))
            .saveWaypointAsync(GeoPoint2dDegrees(46.5, 8.0), null, "Summit").blockingGet()

        // The waypoint's details, opened from the app's nav graph.
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.waypointDetails)
        host.navController.setGraph(graph, bundleOf("uuid" to waypoint.toString(), "isNew" to false))
        shadowOf(Looper.getMainLooper()).idle()
        val details = host.childFragmentManager.primaryNavigationFragment as WaypointDetailsFragment

        // A tap on the note row opens the note editor.
        val fields = MapBinding.bind(details.requireView()).fields
        val adapter = fields.adapter as DetailsFieldListAdapter
        // Adapter position of the first row whose field id is Note, or null while the loaded rows
        // have none.
        fun noteRow() = (0 until adapter.itemCount).firstOrNull { adapter.getItemForPosition(it)?.value?.fieldId == DataFieldAdapterModel.FieldId.Note }
        // The rows follow the waypoint as it loads on a background thread.
        val shown = System.currentTimeMillis() + 20_000
        // Sleeps 50 ms per pass so background loading can run, then idles the looper so the
        // adapter's updates apply.
        while (noteRow() == null && System.currentTimeMillis() < shown) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // On timeout, the failure message lists the field ids the adapter did show, so it tells
        // which rows had loaded.
        val noteRow = noteRow() ?: error((0 until adapter.itemCount).map { adapter.getItemForPosition(it)?.value?.fieldId }.toString())
        // Scrolling first makes sure the row has a laid-out view holder;
        // findViewHolderForAdapterPosition returns null otherwise, and the !! would throw.
        fields.scrollToPosition(noteRow)
        shadowOf(Looper.getMainLooper()).idle()
        fields.findViewHolderForAdapterPosition(noteRow)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records the intent started for a result; that intent builds the editor, and
        // it serves again as the request that receiveResult matches.
        val opened = shadowOf(activity).nextStartedActivityForResult

        // The note typed, then Save.
        val editor = Robolectric.buildActivity(WaypointNoteActivity::class.java, opened.intent).setup().get()
        val views = editor.binding
        views.noteEditText.setText("Water at the hut")
        views.toolbar.menu.performIdentifierAction(R.id.menuItemSave, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The editor must finish with RESULT_OK before its result is handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // Delivers the editor's result code and intent to the details activity, as a finished
        // editor would.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)

        // The details screen stores it on a background thread.
        fun stored(): WaypointEntity = runBlocking { library.fetchCollectionItem(waypoint) }!!
        val until = System.currentTimeMillis() + 20_000
        // Polls because the note is written on a background thread after the result arrives.
        while (stored().noteText != "Water at the hut" && System.currentTimeMillis() < until) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("Water at the hut", stored().noteText)
    }
}
