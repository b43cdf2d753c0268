package start

import android.app.Activity
import android.content.Intent
import com.garmin.android.library.mobileauth.ui.AuthenticationActivity
import countrycode.CountryCodeHelper
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * A cancelled sign-in ends as the sign-in code handles it: back on the welcome screen finishes the sign-in screen
 * with RESULT_CANCELED (the launcher then finishes).
 */
@RunWith(RobolectricTestRunner::class)
class SignInCancelTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process; the next test's application
    // initializes them again.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun backOnTheWelcomeScreenCancelsTheSignIn() {
        val app = RuntimeEnvironment.getApplication()
        // A country chosen earlier: the welcome screen opens without asking where the device is.
        CountryCodeHelper.setCountryCode(app, "US")
        val controller = Robolectric.buildActivity(
            AuthenticationActivity::class.java,
            Intent(app, AuthenticationActivity::class.java).putExtra("is.app.debug.build", false)
        ).setup()
        val activity = controller.get()
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.supportFragmentManager.findFragmentByTag("WELCOME") == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        assertNotNull(activity.supportFragmentManager.findFragmentByTag("WELCOME"))
        @Suppress("DEPRECATION")
        activity.onBackPressed()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
