/*
 * Checks the sign-out path of the account tab. The test seeds a token and a profile, queues the
 * library web sync, and opens the account page through the nav graph. It then waits for the
 * sign-out button, presses it, and confirms the dialog. After polling until the token DAO returns
 * none, it checks that the queued sync work is cancelled.
 */
package app.injection.root

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.device4.AccessToken2
import app.device4.CustomerInfo2
import com.garmin.account.ExploreAccountType
import com.garmin.android.apps.explore.ExploreApplication
import com.garmin.android.apps.explore.R
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics
import sync.LibraryWebSyncWorker
import ui.accountdetails.AccountDetailsFragment

/** The account tab, opened as the nav graph opens it: signing out there drops the account's access token and stops its web sync. */
@RunWith(RobolectricTestRunner::class)
class AccountSignOutTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun signingOutOnTheAccountTabDropsTheAccessTokenAndStopsTheSync() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val app = (activity.application as ExploreApplication).component.app
        // The same DAO seeds the token and later checks that it is gone.
        val tokens = app.databases.accessTokenDao.get()
        // A signed-in customer, as the login stores its token and its profile.
        val customer = UUID.randomUUID()
        runBlocking {
            tokens.insertAccessTokenAndCustomerInfo(
                AccessToken2(customer, "token", false, 3600, null, null, false, "explore", "Bearer", Date(),
                    ExploreAccountType.Test.ordinal),
                CustomerInfo2(customer, true, Date(), "Hiker", "Ann", "Ann Hiker", "Hiker", Date(), null, null, null,
                    null, null, "hiker@example.com", 1),
            )
        }
        // The library's web sync, waiting for a network.
        app.schedulers.librarySyncScheduler.get().enqueue()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        // The account graph's default page must be AccountDetailsFragment, or the cast below
        // fails.
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
            .apply { setStartDestination(R.id.nav_graph_account) }
        ShadowLooper.idleMainLooper()
        val page = host.childFragmentManager.primaryNavigationFragment as AccountDetailsFragment

        // The account's row, once the page has read the account, and its sign-out button.
        val list = page.requireView().findViewById<RecyclerView>(R.id.list)!!
        val deadline = System.currentTimeMillis() + 10_000
        // The sign-out button is only bound once the page has read the account, so the test polls
        // for it for up to 10 s.
        while (list.findViewById<android.view.View>(R.id.signOutButton) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        // The click opens a confirmation dialog. Idling shows it, and the positive button confirms
        // the sign-out.
        list.findViewById<android.view.View>(R.id.signOutButton)!!.performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The second wait ends 10 s after the first deadline, so time taken by a slow button load
        // does not shorten the sign-out wait.
        while (runBlocking { tokens.getLatestAccessToken() } != null && System.currentTimeMillis() < deadline + 10_000) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertNull(runBlocking { tokens.getLatestAccessToken() })
        // single() needs exactly one work item tagged with the worker's class name, the one queued
        // above. None or more than one fails here.
        val sync = WorkManager.getInstance(activity).getWorkInfosByTag(LibraryWebSyncWorker::class.java.name).get().single()
        // CANCELLED means the sign-out stopped the pending sync rather than letting it run or stay
        // queued.
        assertEquals(WorkInfo.State.CANCELLED, sync.state)
    }
}
