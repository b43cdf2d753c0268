/*
 * Seeds a signed-in customer with a profile and reports a web sync that ended without errors. It
 * then opens the account tab through the app's nav graph. The page reads these on its own, so the
 * test polls until three things hold: the name label has text, the switch row exists, and the
 * last-sync label no longer says not synced. It then checks the profile texts, the switch, the
 * sync label and that the sync error label is hidden.
 */
package app.injection.root

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.device4.AccessToken2
import app.device4.CustomerInfo2
import app.sync.model.WebSyncTermination
import com.garmin.account.ExploreAccountType
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics

/**
 * The account tab's account row, opened as the nav graph opens it: it shows the customer's full name and user name,
 * the web sync switch, and, after a web sync that ended well, the time of that sync.
 */
@RunWith(RobolectricTestRunner::class)
class AccountRowTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theAccountRowShowsTheCustomerAndTheLastSuccessfulSync() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The application component gives the same bindings the page uses, so the rows seeded
        // through it are the ones the page reads.
        val app = (activity.application as ExploreApplication).component.app
        val customer = UUID.randomUUID()
        runBlocking {
            // The token and the profile go in together. The profile's full name and email are the
            // two texts asserted below.
            app.databases.accessTokenDao.get().insertAccessTokenAndCustomerInfo(
                AccessToken2(customer, "token", false, 3600, null, null, false, "explore", "Bearer", Date(),
                    ExploreAccountType.Test.ordinal),
                CustomerInfo2(customer, true, Date(), "Mara", "Mara", "Mara Quinn", "Quinn", Date(), null, null, null,
                    null, null, "mara.quinn@example.org", 1),
            )
        }
        // A library web sync that ended well, as the sync processor reports it at its stop.
        runBlocking(Dispatchers.IO) {
            // The termination has an empty description and no errors. blockingAwait on IO makes
            // sure it is stored before the page opens.
            app.account.webSyncTerminationReporter.get()
                .terminate(WebSyncTermination(customer, WebSyncTermination.TerminationDescription.EmptyDescription, emptyList()))
                .blockingAwait()
        }

        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        // The root graph starts at the account graph, whose own default page is the one holding
        // this list.
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
            .apply { setStartDestination(R.id.nav_graph_account) }
        ShadowLooper.idleMainLooper()
        val list = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.list)!!
        // Gives null while the row with that id is not yet bound.
        fun text(id: Int) = list.findViewById<TextView>(id)?.text?.toString()
        val deadline = System.currentTimeMillis() + 10_000
        // Keeps waiting, for up to 10 s, while any of the three is missing: the name, a changed
        // last-sync label, or the switch row.
        while ((text(R.id.profileNameLabel).isNullOrEmpty() || text(R.id.lastSyncLabel) == activity.getString(R.string.label_not_synced) ||
                list.findViewById<View>(R.id.list_item_switch) == null) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }

        assertEquals("Mara Quinn", text(R.id.profileNameLabel))
        assertEquals("mara.quinn@example.org", text(R.id.profileUsernameLabel))
        assertNotNull("the web sync switch row", list.findViewById<View>(R.id.list_item_switch))
        // Only checks that the label has left the not-synced text, since the time it shows depends
        // on when terminate ran.
        assertNotEquals(activity.getString(R.string.label_not_synced), text(R.id.lastSyncLabel))
        // The error label is hidden because the reported sync ended with an empty error list.
        assertEquals(View.GONE, list.findViewById<View>(R.id.syncErrorLabel)!!.visibility)
    }
}
