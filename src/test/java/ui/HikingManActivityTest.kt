package ui

import android.graphics.drawable.Animatable
import androidx.appcompat.widget.AppCompatImageView
import com.garmin.android.apps.explore.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import start.ProcessStatics

@RunWith(RobolectricTestRunner::class)
class HikingManActivityTest {

    // The application initializes WorkManager and the sign-in library once per process; the next test's application
    // initializes them again.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun inflatesItsLayoutInTheAppThemeAndStartsTheHiker() {
        // AppCompatActivity refuses a theme that isn't AppCompat's, so setup() passing is the app theme's proof.
        val activity = Robolectric.buildActivity(HikingManActivity::class.java).setup().get()

        val hiker = activity.findViewById<AppCompatImageView>(R.id.hikingManImageView)!!
        // The hiker shows the animated drawable that onCreate loads (null when it can't be loaded).
        assertTrue(hiker.drawable is Animatable)
    }
}
