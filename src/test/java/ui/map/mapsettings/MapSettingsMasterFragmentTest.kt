/*
 * Runs the map settings sheet under Robolectric in a SettingsActivity and checks that choices made
 * in its UI reach what it stores and reads. Process providers are started before each test and the
 * process statics are forgotten after it. One test drives the interval dialog from the sheet's
 * line handler. The other pushes the default page onto the shared view model, seeds the
 * repository, waits for the toggles, then clicks the data fields row.
 */
package ui.map.mapsettings

import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import dagger.android.HasAndroidInjector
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
import ui.map.mapsettings.MapSettingsAdapterItemModel.Toggle.ToggleType
import app.mapsettings.MapSettingsViewHolder
import ui.settings.SettingsActivity
import java.time.Duration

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
        // commitNow runs the add at once, so the sheet is in the activity before onLineClicked is
        // called on it.
        activity.supportFragmentManager.beginTransaction().add(sheet, "mapSettings").commitNow()

        // The settings list's "tracks on map" row opens the interval list; the user picks its second entry (1 hour).
        sheet.onLineClicked()
        // Idling runs the main looper's queued work, so the dialog is showing before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 1, 1L)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(60, sheet.trackOnMapSettings.tracksOnMapThresholdFlow.blockingFirst())
    }

    @Test
    fun eachMapControlSwitchShowsAndStoresItsOwnSetting() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            SettingsActivity::class.java, SettingsActivity.intent(app, R.string.settings_category_units_key),
        ).setup().get()
        val sheet = MapSettingsMasterFragment().apply { arguments = Bundle() }
        // The map opens the sheet on its settings page.
        (app as HasAndroidInjector).androidInjector().inject(sheet)
        // The factory and prefs come from the injection on the line above, so that injection must
        // run first; the page is pushed onto the activity-scoped view model before the sheet is
        // added.
        ViewModelProvider(activity, sheet.viewModelFactory.create(sheet.sharedPrefs))[MapSettingsSharedViewModel::class.java]
            .pushPage(MapSettingsPageState.Default)
        activity.supportFragmentManager.beginTransaction().add(sheet, "mapSettings").commitNow()
        fun settings() = sheet.childFragmentManager.fragments.filterIsInstance<MapSettingsFragment>().firstOrNull()
        fun list() = settings()?.view?.findViewById<RecyclerView>(R.id.settingsList)
        // Each helper looks the fragment, list and adapter up again on every call and gives null
        // or an empty map until they exist; toggles maps each toggle type to its enabled state.
        fun toggles() = (list()?.adapter as? MapSettingsAdapter)?.currentList.orEmpty()
            .filterIsInstance<MapSettingsAdapterItemModel.Toggle>().associate { it.toggleType to it.toggleEnabled }
        // Each round advances the main looper by 20 ms and sleeps 50 ms until done() holds or 20 s
        // of wall time pass; on timeout it returns without failing, so the asserts after it report
        // the failure.
        fun idleUntil(done: () -> Boolean) {
            val until = System.currentTimeMillis() + 20_000
            while (!done() && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(50)
            }
        }
        idleUntil { toggles().isNotEmpty() }
        val repository = settings()!!.mapSettingsRepository
        // Data fields start off and the scale bar on, so the click below can be seen to change one
        // value and leave the other.
        repository.dataFieldsVisibleConsumer.accept(false)
        repository.scaleBarVisibleConsumer.accept(true)
        idleUntil { toggles()[ToggleType.DataFields] == false }
        assertEquals(false, toggles()[ToggleType.DataFields])
        assertEquals(true, toggles()[ToggleType.ScaleBar])

        // The data fields switch turns the data fields on and leaves the scale bar as it is.
        val row = (list()!!.adapter as MapSettingsAdapter).currentList
            .indexOfFirst { it is MapSettingsAdapterItemModel.Toggle && it.toggleType == ToggleType.DataFields }
        // The row gets a view holder only once it is laid out; until then
        // findViewHolderForAdapterPosition gives null.
        list()!!.scrollToPosition(row)
        idleUntil { list()!!.findViewHolderForAdapterPosition(row) != null }
        (list()!!.findViewHolderForAdapterPosition(row) as MapSettingsViewHolder).focusView.performClick()
        idleUntil { toggles()[ToggleType.DataFields] == true }
        assertEquals(true, repository.getDataFieldsVisibleObservable().blockingFirst())
        assertEquals(true, repository.getScaleBarVisibleObservable().blockingFirst())
        assertEquals(true, toggles()[ToggleType.ScaleBar])
    }
}
