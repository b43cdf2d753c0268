package ui.map.mapsettings

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.garmin.android.apps.explore.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.ProcessStatics
import ui.settings.SettingsActivity

/** The map settings sheet, opened with its navigation arguments, and a line display setting chosen in it. */
@RunWith(RobolectricTestRunner::class)
class MapSettingsMasterFragmentTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aTracksOnMapIntervalChosenInTheSheetIsTheOneTheMapReads() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            SettingsActivity::class.java, SettingsActivity.intent(app, R.string.settings_category_units_key),
        ).setup().get()
        // Opened without arguments: each takes its default.
        val sheet = MapSettingsMasterFragment().apply { arguments = Bundle() }
        activity.supportFragmentManager.beginTransaction().add(sheet, "mapSettings").commitNow()

        // The settings list's "tracks on map" row opens the interval list; the user picks its second entry (1 hour).
        sheet.onLineClicked()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 1, 1L)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(60, sheet.trackOnMapSettings.tracksOnMapThresholdFlow.blockingFirst())
    }
}
