/*
 * Opens single pages of the account tab inside a NavHostFragment, with the nested account graph
 * started at the chosen page. It checks what each page shows once its background work is done. The
 * map share test registers a customer with a local web server and stores the token that server
 * issued. It then polls until the page's URL field has text. The licenses test polls until the
 * list has laid out rows. One web server, installed in the companion, is shared by every test in
 * the class.
 */
package app.injection.root

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.device4.AccessToken2
import com.garmin.account.ExploreAccountType
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.runBlocking
import localweb.LocalWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics

/** Pages of the account tab, each opened as the nav graph opens it. */
@RunWith(RobolectricTestRunner::class)
class AccountPagesTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    private fun open(activity: AppCompatActivity, destination: Int): androidx.fragment.app.Fragment {
        val host = NavHostFragment()
        // commitNow is needed so the host and its navController exist before the graph is
        // inflated.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        val graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
        // Both start destinations must be set. The root graph starts at the nested account graph,
        // and that graph starts at the requested page. Without the second call the account graph's
        // own default page would open.
        graph.setStartDestination(R.id.nav_graph_account)
        (graph.findNode(R.id.nav_graph_account) as NavGraph).setStartDestination(destination)
        host.navController.setGraph(graph, bundleOf())
        // Idling runs the navigation transaction, so the page's fragment exists as the host's
        // child primary navigation fragment.
        ShadowLooper.idleMainLooper()
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    @Test
    fun mapShareShowsTheShareUrlThatTheWebServiceHolds() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val app = (activity.application as ExploreApplication).component.app
        val customer = UUID.randomUUID()
        // The server holds the customer. The token stored below is the one that server issued for
        // it, so the page's request is answered for this customer.
        web.addCustomer(customer, "mara.quinn@example.org", "Mara Quinn", "US")
        runBlocking {
            app.databases.accessTokenDao.get().insertAccessToken(AccessToken2(customer, web.issueToken(customer), false,
                3600, null, null, false, "explore", "Bearer", Date(), ExploreAccountType.Test.ordinal))
        }

        // The page asks its worker for the account's share settings as it opens.
        val url = open(activity, R.id.mapShare).requireView().findViewById<TextView>(R.id.map_share_url)!!
        // Each pass calls networkAvailable, sleeps, and idles the main looper, until the field has
        // text or 30 s pass.
        val deadline = System.currentTimeMillis() + 30_000
        while (url.text.isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            networkAvailable(activity)
            Thread.sleep(200)
            ShadowLooper.idleMainLooper()
        }
        // The expected URL is built from the server's base URL, so it holds whatever port the
        // server was given.
        assertEquals(web.baseUrl() + "share/MaraQuinn", url.text.toString())
    }

    @Test
    fun theSoftwareLicensesPageListsItsLicenses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = open(activity, R.id.softwareLicenses).requireView().findViewById<RecyclerView>(R.id.list)!!
        // Waits up to 10 s for the list to lay out a row.
        val deadline = System.currentTimeMillis() + 10_000
        while (list.childCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        // The message carries the adapter's item count, which tells an empty adapter apart from a
        // list that has items but laid out no rows.
        assertTrue("the licenses listed: ${list.adapter?.itemCount}", list.childCount > 0 && list.width > 0)
    }

    private companion object {
        /**
         * Created and installed once, when the class is loaded, and shared by both tests.
         */
        val web: LocalWebServer = LocalWebServer().install()
    }
}
