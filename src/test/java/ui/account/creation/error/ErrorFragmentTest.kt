/*
 * Puts the account validator's error step for an account with no registered devices into a bare
 * AppCompat activity, gives the package manager an activity for its help link, clicks the
 * supported-devices button and checks that a view intent for that link's URL is started; providers
 * start before the test and process statics are forgotten after it.
 */
package ui.account.creation.error

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.garmin.android.apps.explore.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics
import ui.account.creation.ErrorMode

/** The account validator's error step for an account without supported devices, as the app injects it. */
@RunWith(RobolectricTestRunner::class)
class ErrorFragmentTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theSupportedDevicesButtonOpensTheHelpLink() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val screen = ErrorFragment.create(ErrorMode.NO_REGISTERED_DEVICES)
        // commitNow attaches the fragment before returning, so its view exists for requireView
        // below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(screen.helpLink.serviceUrl))
        // The package manager now knows of an activity that handles the link's view intent.
        shadowOf(activity.packageManager).addResolveInfoForIntent(link,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })

        screen.requireView().findViewById<android.view.View>(R.id.supported_devices_button)!!.performClick()
        // Runs what the click posted to the main looper before the started activity is read.
        ShadowLooper.idleMainLooper()

        // This is null when nothing was started, and reading its action then throws instead of
        // failing the comparison.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(screen.helpLink.serviceUrl, opened.dataString)
    }
}
