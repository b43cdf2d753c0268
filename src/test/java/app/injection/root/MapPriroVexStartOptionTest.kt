/*
 * Shows the start option dialog in a bare activity, clicks the WifiAndCellular row, then presses
 * OK. It reads the injected automatic download settings after each step. The settings object is
 * fetched once and read again later, so the checks rely on it reflecting stored changes. WifiOnly
 * must hold before and after the row click, and the value changes only after the positive button.
 */
package app.injection.root

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garmin.android.apps.explore.ExploreApplication
import map.automatic.MapPriroVexStartOption
import ui.map.MapPriroVexStartOptionDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import start.ProcessStatics

/** The automatic map download's start option dialog that the map settings open, as the app injects it (MapInjectors). */
@RunWith(RobolectricTestRunner::class)
class MapPriroVexStartOptionTest {

    @Before
    fun startProviders() = ProcessStatics.startProviders()

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun anOptionConfirmedWithOkIsTheOneTheMapDownloadReads() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show the dialog.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The settings that the map download service reads (MapInjectors).
        val settings = (activity.application as ExploreApplication).component.app.preferences.autoMapDownloadSettings.get()
        assertEquals(MapPriroVexStartOption.WifiOnly, settings.startOption)

        val dialog = MapPriroVexStartOptionDialogFragment.newInstance()
        dialog.show(activity.supportFragmentManager, "MapPriroVexStartOptionDialogFragment")
        // Idling runs the pending fragment transaction, after which dialog.dialog is built.
        ShadowLooper.idleMainLooper()
        val alert = dialog.dialog as AlertDialog
        // The test takes the row at the enum's ordinal as that option's row.
        alert.listView.performItemClick(null, MapPriroVexStartOption.WifiAndCellular.ordinal, 0L)
        ShadowLooper.idleMainLooper()
        // Only OK stores the choice.
        assertEquals(MapPriroVexStartOption.WifiOnly, settings.startOption)
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(MapPriroVexStartOption.WifiAndCellular, settings.startOption)
    }
}
