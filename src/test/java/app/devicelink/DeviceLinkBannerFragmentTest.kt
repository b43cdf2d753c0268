/*
 * Checks that the banner fragment comes back with the app name it was created with after its
 * activity is recreated. The test adds the banner under its tag, recreates the activity, and reads
 * the text of the restored instance.
 */
package app.devicelink

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import start.ProcessStatics

/** The device link banner as a screen hosts it. */
@RunWith(RobolectricTestRunner::class)
class DeviceLinkBannerFragmentTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theBannerIsRestoredWithItsAppNameWhenTheActivityIsRecreated() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // commitNow attaches the fragment at once, before recreate. The tag is how the restored
        // instance is found afterwards.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content,
            DeviceLinkBannerFragment.newInstance("00:11:22:33:44:55", "Explore"), DeviceLinkBannerFragment.TAG).commitNow()

        // The activity is destroyed and rebuilt, so the banner read below is a new instance
        // rebuilt from saved state, not the one created above.
        controller.recreate()

        val banner = controller.get().supportFragmentManager.findFragmentByTag(DeviceLinkBannerFragment.TAG)!!
        // The banner's root view is a TextView whose text joins the message, with the app name, to
        // the link action.
        assertEquals("Link this device to use it with Explore. Link my device", (banner.requireView() as TextView).text.toString())
    }
}
