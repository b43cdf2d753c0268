/*
 * Resolves a message thread for one phone number that matches no contact, using the app's injected
 * messages data source, then opens the app's nav graph directly at the thread contacts screen with
 * that thread's uuid. The screen's list fills from background work, so the test polls the adapter
 * while idling the main looper, for up to 20 seconds. It then checks that the list starts with the
 * "other contacts" header and holds exactly one Other item, carrying the number. Process-wide
 * providers are started before each test and forgotten after it.
 */
package app.injection.root

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.binding.ContactsBinding2
import app.db.inreach.Addresses
import app.db.inreach.MessageAddress
import app.db.inreach.UnresolvedThread
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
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
import ui.messages.thread.ThreadContactsFragment
import ui.messages.thread2.ThreadContactsAdapter
import ui.messages.thread2.ThreadContactsAdapter.ListItem

/** The contacts screen of a message thread, as the nav graph opens it and the app injects it: lists the thread's addresses. */
@RunWith(RobolectricTestRunner::class)
class ThreadContactsTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun anAddressWithNoContactIsListedUnderOtherContacts() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val source = (activity.application as ExploreApplication).component.app.devices.messagesDataSource.get()
        // Resolves the thread on the IO dispatcher and blocks until it returns, so the thread's
        // uuid exists before the graph is opened.
        val thread = runBlocking(Dispatchers.IO) {
            source.resolveThread(UnresolvedThread(UnitId(3_000_123u), false, Addresses(setOf(MessageAddress("+15550100")))))
        }

        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        graph.setStartDestination(R.id.threadContacts)
        // The uuid goes in as a string under "threadUuid", the argument the screen is given.
        host.navController.setGraph(graph, bundleOf("threadUuid" to thread.uuid.toString()))
        shadowOf(Looper.getMainLooper()).idle()
        val screen = host.childFragmentManager.primaryNavigationFragment as ThreadContactsFragment
        val adapter = ContactsBinding2.bind(screen.requireView()).contactsList.adapter as ThreadContactsAdapter

        // Each pass sleeps 20 ms for the background work, then idles the main looper so posted
        // list updates land. If the list is still empty at the deadline, items[0] below throws.
        val deadline = System.currentTimeMillis() + 20_000
        while (adapter.currentList.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val items = adapter.currentList
        // Expected: [Header(other contacts), Other(+15550100)]; single fails if there is no Other
        // item or more than one.
        assertEquals(ListItem.Header(activity.getString(R.string.label_other_contacts)), items[0])
        assertEquals("+15550100", (items.single { it is ListItem.Other } as ListItem.Other).addressModel.address)
    }
}
