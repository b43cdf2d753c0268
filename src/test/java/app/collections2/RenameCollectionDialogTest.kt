/*
 * Drives the rename dialog from start to finish. It stores a collection, shows the dialog fragment
 * in a bare activity, types a new name into the dialog's first text field and presses OK. It then
 * polls the database until the new name is read back. The assertion reads the stored record
 * afresh, so it checks what was written and not what the dialog shows.
 */
package app.collections2

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import collection.database.CollectionDatabaseAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.ProcessStatics

/** The rename collection dialog, as the app injects it: the name confirmed in it is stored for the collection. */
@RunWith(RobolectricTestRunner::class)
class RenameCollectionDialogTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theNameConfirmedInTheDialogIsStoredForTheCollection() {
        // This handle is opened separately from the dialog. The poll below only ends once the
        // dialog's write can be read through it.
        val database = CollectionDatabaseAccessors.createDatabase(
            CollectionDatabaseAccessors.createDatabaseFactory(RuntimeEnvironment.getApplication()))
        val uuid = runBlocking(Dispatchers.IO) {
            // addCollection blocks through Rx, so it runs on the IO dispatcher and stays off the
            // main thread. The new record's uuid is the key the dialog is given.
            CollectionDatabaseAccessors.getTransactionDao(database).addCollection("Summits").blockingGet().value.uuid
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // As a collection's items screen opens it; the new name typed, then OK.
        RenameCollectionDialogFragment.newInstance(uuid, "Summits").show(activity.supportFragmentManager, "renameCollection")
        // Idling lets the fragment transaction from show() run, so the dialog exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Searches the view tree depth first and returns the first EditText it finds, or null if
        // there is none.
        fun View.editText(): EditText? = this as? EditText ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.editText() }
        dialog.window!!.decorView.editText()!!.setText("Summits of the north")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The rename is stored on a background thread.
        fun storedName() = runBlocking(Dispatchers.IO) {
            CollectionDatabaseAccessors.getCollectionDao(database).fetchCollectionRecord(uuid)?.name
        }
        // Polls for up to 10 s. Each pass sleeps and idles the main looper, so anything the rename
        // posts back can run. If the deadline passes, the assertion reports the name that was last
        // stored.
        val until = System.currentTimeMillis() + 10_000
        while (storedName() != "Summits of the north" && System.currentTimeMillis() < until) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("Summits of the north", storedName())
    }
}
