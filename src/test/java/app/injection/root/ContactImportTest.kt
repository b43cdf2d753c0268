/*
 * Drives the contact import screen inside a NavHostFragment. Its graph is the app's nav graph
 * restarted at the import destination, with a contact model passed as the start arguments. One
 * test picks the first number and presses Next, expecting contact details to open with that number
 * in the model. The other presses Next without picking and expects the screen to switch to its
 * email page while staying on the import destination. Both poll with short sleeps and main-looper
 * idles because the list fills and navigation completes asynchronously.
 */
package app.injection.root

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImportOptionsBinding
import com.garmin.android.apps.explore.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.ProcessStatics
import ui.messages.contacts.ContactImportFragment
import ui.messages.models.ContactItemModel

/** Importing a system contact, as the nav graph opens the import screen and the app injects it: the chosen number goes on to the contact's details. */
@RunWith(RobolectricTestRunner::class)
class ContactImportTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theChosenPhoneNumberIsHandedToTheNewContactsDetails() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val contact = ContactItemModel(firstName = "Ada", availableMobileNumbers = listOf("+15550101", "+15550102"))

        val host = NavHostFragment()
        // commitNow attaches the host synchronously, so its navController exists on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        // Overriding the start destination opens the import screen directly, with the bundle as
        // its arguments.
        graph.setStartDestination(R.id.exploreContactImport)
        host.navController.setGraph(graph, bundleOf("importedModel" to contact))
        shadowOf(Looper.getMainLooper()).idle()
        // Once the looper has run, primaryNavigationFragment is the fragment of the current
        // destination.
        val screen = host.childFragmentManager.primaryNavigationFragment as ContactImportFragment
        val views = ImportOptionsBinding.bind(screen.requireView())

        var row: RecyclerView.ViewHolder? = null
        val deadline = System.currentTimeMillis() + 20_000
        // Waits for up to 20 s, 20 ms apart, for the RecyclerView to bind position 0, the first
        // listed number.
        while (row == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            row = views.importOptions.findViewHolderForAdapterPosition(0)
        }
        // Chooses the first listed number; the !! fails if the row never appeared.
        row!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Triggers Next through the toolbar menu, as a tap on the item would.
        views.toolbar.menu.performIdentifierAction(R.id.menuItemNext, 0)
        // Reuses the first deadline, so both waits share a single 20 s budget.
        while (host.navController.currentDestination?.id != R.id.contactDetails && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(R.id.contactDetails, host.navController.currentDestination?.id)
        // The forwarded model is read from the new destination's arguments under the same key, and
        // its mobile must be the number chosen.
        val imported = host.navController.currentBackStackEntry!!.arguments!!.getParcelable<ContactItemModel>("importedModel")!!
        assertEquals("+15550101", imported.mobile)
        assertEquals("Ada", imported.firstName)
    }

    @Test
    fun nextWithoutChoosingAmongSeveralNumbersStaysOnTheImportScreen() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Two numbers and two email addresses, so both pages offer a choice.
        val contact = ContactItemModel(firstName = "Ada", availableMobileNumbers = listOf("+15550101", "+15550102"),
            availableEmailAddresses = listOf("ada@example.com", "ada@example.org"))
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.exploreContactImport)
        host.navController.setGraph(graph, bundleOf("importedModel" to contact))
        shadowOf(Looper.getMainLooper()).idle()
        val views = ImportOptionsBinding.bind(host.childFragmentManager.primaryNavigationFragment!!.requireView())

        val deadline = System.currentTimeMillis() + 20_000
        // Waits until the adapter holds any items, so Next is pressed on a filled list.
        while (views.importOptions.adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        views.toolbar.menu.performIdentifierAction(R.id.menuItemNext, 0)
        // Waits, within the same deadline, for the toolbar title to become the email page's title.
        while (views.toolbar.title != activity.getString(R.string.title_import_email) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // No number chosen: the screen moves on to its email page instead of finishing.
        assertEquals(activity.getString(R.string.title_import_email), views.toolbar.title)
        // The destination is unchanged: the move to the email page happens inside the fragment,
        // not through navigation.
        assertEquals(R.id.exploreContactImport, host.navController.currentDestination?.id)
    }
}
