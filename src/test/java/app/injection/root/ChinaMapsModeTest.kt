package app.injection.root

import app.map2.ChinaMapModePreference
import com.garmin.android.apps.explore.ExploreApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics
import ui.china.ChinaMapsModeActivity

/** The China map mode screen that the map settings and the details screens open, as the app injects it. */
@RunWith(RobolectricTestRunner::class)
class ChinaMapsModeTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun theToggleStoresTheMapMode() {
        val app = RuntimeEnvironment.getApplication() as ExploreApplication
        val activity = Robolectric.buildActivity(ChinaMapsModeActivity::class.java,
            ChinaMapsModeActivity.createIntent(app)).setup().get()
        // The map settings read the mode from the app's preferences (MapBindings).
        val mode = ChinaMapModePreference(app.component.app.preferences.defaultRxPreferences.get())
        val before = mode.isChinaMapMode()
        assertEquals(before, activity.binding.chinaMapsModeToggle.isChecked)

        activity.binding.chinaMapsModeToggle.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(!before, mode.isChinaMapMode())
    }
}
