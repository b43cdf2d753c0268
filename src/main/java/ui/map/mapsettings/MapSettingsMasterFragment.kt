/*
 * Shows map settings as a bottom sheet that holds a stack of pages as child fragments in one
 * frame, while an activity-scoped shared view model keeps a matching list of page states. On a
 * fresh view it rebuilds the child stack from that list. Page actions push a state and show its
 * fragment; the other actions navigate to another screen and dismiss the sheet. Back is routed
 * through the dialog's key listener into isLayerChecked, which pops the view model and the child
 * back stack together. The fragment also serves as the target for a list-preference dialog,
 * building the tracks-on-map preference on demand.
 */
package ui.map.mapsettings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.preference.DialogPreference
import androidx.preference.ListPreference
import androidx.preference.Preference

import app.binding.MapSettingsMasterFragmentBinding

import com.garmin.android.apps.explore.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.bearing.format.DurationFormatter2

import base.Injector

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import app.map.LineDisplayPrefs
import app.map.MapViewModel
import app.map.download.MapDownloadFragmentArgs
import app.map.download.fragmentsOverridingBackPress
import app.mapsettings.MapSettingsActions
import app.mapsettings.MapSettingsMasterFragmentArgs
import app.mapsettings.MapSettingsViewModelFactory

import app.ui4.NavGraphDirections

import androidx.navigation.fragment.findNavController

import tracks.TrackOnMapIntervals

import ui.china.ChinaMapsModeActivity
import ui.map.mapsettings.collectionfilters.CollectionFiltersFragment
import ui.map.mapsettings.linefilters.LineDisplaySettingsFragment
import ui.map.mapsettings.maps.ManageMapsFragment
import ui.settings.SettingsActivity

class MapSettingsMasterFragment : BottomSheetDialogFragment(), MapSettingsActions,
    DialogPreference.TargetFragment {

    private val navArgs: MapSettingsMasterFragmentArgs by navArgs()
    /**
     * Holds the shared view model's filter subscription; it is added in onResume and cleared in
     * onPause, so it lives only while the sheet is resumed.
     */
    private val tracker = io.reactivex.disposables.CompositeDisposable()

    @Inject lateinit var sharedPrefs: MapViewModel

    @Inject lateinit var viewModelFactory: MapSettingsViewModelFactory

    /**
     * The factory is injected in onViewCreated, so this delegate must not be read before
     * Injector.inject runs.
     */
    private val sharedViewModel by activityViewModels<MapSettingsSharedViewModel> {
        viewModelFactory.create(sharedPrefs)
    }

    @Inject  lateinit var trackOnMapSettings: LineDisplayPrefs

    /**
     * Null before onCreateView and after onDestroyView; showChildFragment checks it so no commit
     * targets a missing container.
     */
    private var binding: MapSettingsMasterFragmentBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back is caught on the dialog's key events so it can walk the page stack instead of only
        // closing the sheet.
        dialog.setOnKeyListener { di, keyCode, event -> handleDialogKey(di, keyCode, event) }
        return dialog
    }

    override fun onToggleSwitch() {
        sharedViewModel.pushPage(MapSettingsPageState.LineDisplaySettings(isForPlayback = false, activityType = navArgs.activityType))
        showChildFragment(
            LineDisplaySettingsFragment.newInstance(forPlayback = false, activityType = navArgs.activityType), LINE_DISPLAY_SETTINGS_TAG)
    }

    /**
     * This clears the view model's pages, so a later sheet opens with no pages to rebuild, and
     * then dismisses.
     */
    override fun onMapsClicked() {
        sharedViewModel.clearPages()
        dismiss()
    }

    override fun onRenameClicked() {
        startMapDownload(MapsActivityType.UpdateMaps)
        dismiss()
    }

    override fun onDeleteClicked() {
        sharedViewModel.pushPage(MapSettingsPageState.CollectionsSettings)
        showChildFragment(CollectionFiltersFragment.newInstance(), COLLECTION_FILTERS_TAG)
    }

    /**
     * Swiping or tapping outside cancels the sheet, and the page stack is cleared so it is not
     * replayed next time.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        sharedViewModel.clearPageStack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return MapSettingsMasterFragmentBinding.inflate(inflater, container, false)
            .also { this.binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        tracker.clear()
    }

    override fun onResume() {
        super.onResume()
        tracker.add(sharedViewModel.mapFilteredSubscription())
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Injection must come before the first sharedViewModel read below.
        Injector.inject(this)

        // A saved bundle means the fragment manager restores the children itself, so pages are
        // replayed only on a fresh start.
        if (bundle == null) {
            // Each page is committed with replace and added to the back stack, so the last one
            // committed ends on top; reversed() makes the first list entry the visible page.
            sharedViewModel.pages.reversed().forEach { pageState ->
                val (page, pageTag) = when (pageState) {
                    is MapSettingsPageState.MapsSettings -> {
                        ManageMapsFragment.newInstance() to MAP_FILTERS_TAG
                    }
                    MapSettingsPageState.CollectionsSettings -> {
                        CollectionFiltersFragment.newInstance() to COLLECTION_FILTERS_TAG
                    }
                    is MapSettingsPageState.LineDisplaySettings -> {
                        LineDisplaySettingsFragment.newInstance(
                            forPlayback = pageState.isForPlayback, activityType = pageState.activityType
                        ) to LINE_DISPLAY_SETTINGS_TAG
                    }
                    MapSettingsPageState.Default -> {
                        MapSettingsFragment.newInstance() to MAP_SETTINGS_TAG
                    }
                }
                showChildFragment(page, pageTag)
            }
        }
    }

    /**
     * Returns false on every path, so handleDialogKey reports a Back release as not consumed.
     */
    override fun isLayerChecked(): Boolean {
        val fragmentManager = childFragmentManager
        val activeOverrides = fragmentManager.fragmentsOverridingBackPress()
        // Call implementing fragment's handleBackPress() first before using its BackStack.
        activeOverrides.forEach { it.handleBackPress() }
        when {
            // If any child overrides back, it has already handled the press, and neither the page
            // list nor the back stack changes.
            activeOverrides.any() -> return false
            else -> {
                // The view model's page pops before the fragment back stack, keeping the two in
                // step; with three entries, popBackStack leaves two, and with one entry the sheet
                // is dismissed.
                sharedViewModel.popPage()
                when {
                    // With one entry or fewer, the root page is showing, so nothing is popped and
                    // the sheet is dismissed.
                    fragmentManager.backStackEntryCount > 1 -> fragmentManager.popBackStack()
                    else -> dismiss()
                }
            }
        }

        return false
    }

    override fun onResetClicked() {
        startActivity(
            SettingsActivity.intent(
                requireContext(), R.string.settings_category_units_key
            )
        )
        dismiss()
    }

    override fun onBackClicked() {
        sharedViewModel.pushPage(MapSettingsPageState.MapsSettings())
        showChildFragment(ManageMapsFragment.newInstance(), MAP_FILTERS_TAG)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Preference?> findPreference(key: CharSequence): T? {
        return when {
            key == resources.getString(R.string.settings_line_display_tracks_on_map_preference_key) -> {
                createTracksOnMapPreference() as? T
            }
            else -> null
        }
    }

    override fun onLineClicked() {
        val lineDisplayMaxPlayTimeDialogFragment =
            androidx.preference.ListPreferenceDialogFragmentCompat.newInstance(resources.getString(R.string.settings_line_display_tracks_on_map_preference_key)).apply {
                setTargetFragment(this@MapSettingsMasterFragment, 0)
            }
        lineDisplayMaxPlayTimeDialogFragment.show(
            parentFragmentManager,
            TRACKS_ON_MAP_LIST_PREFERENCE_DIALOG_TAG
        )
    }

    override fun onDownloadMapsClicked(guide: Boolean) {
        startMapDownload(MapsActivityType.DownloadMaps, guide)
        dismiss()
    }

    override fun onSettingsChanged() {
        openChinaMapsActivity()
    }

    /**
     * The entries and entryValues come from the same interval list in the same order, so the label
     * at index i goes with the value at index i.
     */
    private fun createTracksOnMapPreference(): Preference {
        return ListPreference(requireContext()).apply {
            key = getString(R.string.settings_line_display_tracks_on_map_preference_key)
            // Stored as a string to match entryValues, which ListPreference compares as strings to
            // select the current entry.
            value = trackOnMapSettings.tracksOnMapThresholdInMinutes.toString()

            val entries = TrackOnMapIntervals.defaults.availableMinutes().map {
                formatInterval(it)
            }.toTypedArray()
            setTitle(R.string.label_tracks_on_map)
            setDialogTitle(R.string.label_tracks_on_map)
            this.entries = entries
            val entryValues = TrackOnMapIntervals.defaults.availableMinutes().map {
                it.toString()
            }.toTypedArray()
            this.entryValues = entryValues
            // Returning true from the listener lets ListPreference keep the chosen value.
            setOnPreferenceChangeListener { preference, newValue ->
                onTracksIntervalChanged(preference, newValue)
            }
        }
    }

    /**
     * The value -1 gets the show-all label; any other value is read as minutes, so 30 is passed to
     * the formatter as 1800 seconds.
     */
    private fun formatInterval(trackOnMapInterval: Int): String = when (trackOnMapInterval) {
        -1 -> resources.getString(R.string.button_title_show_all)
        else -> DurationFormatter2(requireContext().resources).formatDuration(TimeUnit.MINUTES.toSeconds(trackOnMapInterval.toLong()))
    }

    private fun onTracksIntervalChanged(preference: Preference, newValue: Any?): Boolean {
        // A numeric string such as "15" gives 15; null or text that does not parse gives -1, the
        // same value formatInterval labels as show all.
        val intervalInMinutes = (newValue as String?)?.toIntOrNull() ?: -1
        trackOnMapSettings.tracksOnMapThresholdInMinutes = intervalInMinutes
        return true
    }

    private fun openChinaMapsActivity() {
        startActivity(ChinaMapsModeActivity.createIntent(requireContext()))
    }

    /**
     * UpdateMaps turns on showPackagesWithUpdates; guide is true only when onDownloadMapsClicked
     * passes it, and the map area comes from this sheet's own nav args.
     */
    private fun startMapDownload(type: MapsActivityType, guide: Boolean = false) {
        findNavController().navigate(
            NavGraphDirections.actionGlobalNavGraphMapDownload().actionId,
            MapDownloadFragmentArgs(
                showPackagesWithUpdates = type == MapsActivityType.UpdateMaps,
                initialMbr = navArgs.mbr,
                showAllMapTypes = guide
            ).toBundle()
        )
    }

    /**
     * Nothing is committed if a child with this tag already exists or the view is gone, so showing
     * the same page twice adds no second copy.
     */
    private fun showChildFragment(fragment: Fragment, tag: String) {
        val previousChild = childFragmentManager.findFragmentByTag(tag)
        val containerId = binding?.mapSettingsFrame?.id
        if (previousChild == null && containerId != null) {
            childFragmentManager.beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag).commit()
        }
    }

    /**
     * Back runs only on ACTION_UP, so a press is handled once. Back's other actions, including
     * ACTION_DOWN, return true and are consumed; other keys return false and pass through.
     */
    private fun handleDialogKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            return isLayerChecked()
        }
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    /**
     * Only picks the download arguments in startMapDownload.
     */
    private enum class MapsActivityType { DownloadMaps, UpdateMaps }

    /**
     * The tags key child fragments and back-stack entries, and showChildFragment uses them to
     * detect a page that is already showing.
     */
    companion object {
        private const val MAP_SETTINGS_TAG = "MAP_SETTINGS_TAG"
        private const val MAP_FILTERS_TAG = "MAP_FILTERS_TAG"
        private const val COLLECTION_FILTERS_TAG = "COLLECTION_FILTERS_TAG"
        private const val LINE_DISPLAY_SETTINGS_TAG = "LINE_DISPLAY_SETTINGS_TAG"
        private const val TRACKS_ON_MAP_LIST_PREFERENCE_DIALOG_TAG = "TracksOnMapListPreferenceDialogFragmentTag"
    }
}
