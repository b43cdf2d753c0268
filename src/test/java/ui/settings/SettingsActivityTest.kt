package ui.settings

import androidx.preference.ListPreference
import app.settings4.SettingsFragment
import com.garmin.android.apps.explore.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.ProcessStatics
import ui.settings.units.CoordinateFormat
import ui.settings.units.DistanceSystem

/** The settings page, opened as the app opens it at one preference, and a unit chosen there. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    // The application initializes WorkManager and the sign-in library once per process.
    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aUnitChosenOnTheSettingsPageIsTheOneTheAppUses() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            SettingsActivity::class.java, SettingsActivity.intent(app, R.string.settings_coordinate_format_key),
        ).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.content) as SettingsFragment

        // The user picks MGRS and the statute system, as the list dialogs set them.
        val format = page.findPreference<ListPreference>(app.getString(R.string.settings_coordinate_format_key))!!
        format.value = CoordinateFormat.MGRS.ordinal.toString()
        val measures = page.findPreference<ListPreference>(app.getString(R.string.settings_unit_system_measures_key))!!
        measures.value = DistanceSystem.US.ordinal.toString()

        val units = page.unitsSettingsRepository.unitSettingsObservable.blockingFirst()
        assertEquals(CoordinateFormat.MGRS, units.coordinateFormat)
        assertEquals(DistanceSystem.US, units.distanceSystem)
        assertEquals("Statute", measures.summary)
    }
}
