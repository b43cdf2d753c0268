/*
 * Opens the sign-in activity with a country already set, polls for up to ten seconds until the
 * WELCOME fragment exists, then adds the consent fragment the way the activity does. After running
 * the main looper, it checks that the background image and the blur overlay in the consent view
 * are both VISIBLE.
 */
package start

import android.content.Intent
import android.view.View
import app.resources.ViewIds
import com.garmin.android.library.mobileauth.ui.AuthenticationActivity
import com.garmin.android.library.mobileauth.ui.ChinaPrivacyConsentFrag
import countrycode.CountryCodeHelper
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The China privacy consent screen shows the background image and blur overlay as the sign-in configuration's
 * background flags say (both on in this app's configuration).
 */
@RunWith(RobolectricTestRunner::class)
class ChinaPrivacyConsentTest {

    /**
     * The start-up provider must run before the activity is built, because it sets up the sign-in
     * library.
     */
    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun consentScreenShowsTheConfiguredBackground() {
        val app = RuntimeEnvironment.getApplication()
        // With a country already chosen, the welcome screen opens without asking where the device
        // is.
        CountryCodeHelper.setCountryCode(app, "US")
        val activity = Robolectric.buildActivity(
            AuthenticationActivity::class.java,
            Intent(app, AuthenticationActivity::class.java).putExtra("is.app.debug.build", false)
        ).setup().get()
        // The welcome fragment appears only after work that is posted to the main looper. If it
        // never appears, the loop ends at the deadline and the next assertion fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.supportFragmentManager.findFragmentByTag("WELCOME") == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("WELCOME"))

        // As the activity shows the consent screen while a China privacy consent is pending.
        activity.addFragment(ChinaPrivacyConsentFrag(), "CHINA_PRIVACY_CONSENT")
        // Idling runs the fragment transaction, so the consent fragment has a view before it is
        // read.
        ShadowLooper.idleMainLooper()

        val view = activity.supportFragmentManager.findFragmentByTag("CHINA_PRIVACY_CONSENT")!!.requireView()
        // A missing view makes !! fail the test before visibility is compared.
        assertEquals(View.VISIBLE, view.findViewById<View>(ViewIds.backgroundImage)!!.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(ViewIds.blurOverlay)!!.visibility)
    }
}
