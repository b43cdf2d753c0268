/*
 * Opens the feedback page through a NavHostFragment running the app's nav graph, picks the
 * negative rating and submits. It then checks that the host's current page is the success page,
 * showing the negative-feedback message and the support-center button.
 */
package ui.feedback

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.garmin.android.apps.explore.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics

/** The feedback page of the account tab's app info, as the nav graph opens it: negative feedback sent leads to the support offer. */
@RunWith(RobolectricTestRunner::class)
class GiveFeedbackTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun negativeFeedbackSentShowsTheSupportOffer() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        // The start destination is set on the inflated graph before it is assigned, so the
        // controller starts in the account graph and the feedback page is reached from there.
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.nav_graph)
            .apply { setStartDestination(R.id.nav_graph_account) }
        host.navController.navigate(R.id.giveFeedbackFragment)
        ShadowLooper.idleMainLooper()
        // The host's child manager makes each destination its primary fragment, so this cast fails
        // if navigation went elsewhere.
        val page = host.childFragmentManager.primaryNavigationFragment as GiveFeedbackFragment

        page.requireView().findViewById<TextView>(R.id.rb_negative)!!.performClick()
        page.requireView().findViewById<TextView>(R.id.btn_submit)!!.performClick()
        ShadowLooper.idleMainLooper()

        val success = host.childFragmentManager.primaryNavigationFragment as FeedbackSuccessFragment
        val view = success.requireView()
        assertEquals(activity.getString(R.string.label_negative_feedback_full),
            view.findViewById<TextView>(R.id.feedback_confirmation_message)!!.text.toString())
        // The action button is looked up inside the buttons container.
        assertEquals(activity.getString(R.string.button_title_visit_support_center),
            view.findViewById<android.view.View>(R.id.buttons)!!.findViewById<TextView>(R.id.action_button)!!.text.toString())
    }
}
