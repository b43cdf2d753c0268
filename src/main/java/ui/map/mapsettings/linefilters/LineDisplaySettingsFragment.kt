/*
 * Shows the line display settings list and turns user input into view model events while the
 * fragment is resumed. Adapter clicks, map layer selections from the activity-scoped shared view
 * model, toolbar navigation clicks and back presses are merged into one stream and dispatched to
 * the view model. View states are rendered into the toolbar and adapter, and effects either close
 * via the parent fragment or open the speed indicator dialog. That dialog targets this fragment
 * and gets its ListPreference from findPreference, which builds the preference from the current
 * view state.
 */
package ui.map.mapsettings.linefilters

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.preference.DialogPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import com.jakewharton.rxbinding3.appcompat.navigationClicks
import com.jakewharton.rxrelay2.PublishRelay
import app.binding.MapSettingsBinding
import app.ui.support.fragmentViewBinding
import dialogs.SpeedIndicatorListPreferenceDialogFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import app.shared.variant.Choice
import app.shared.variant.Choice.ChoiceFirst
import app.shared.variant.Choice.ChoiceSecond
import app.shared.variant.LineDisplaySettingsViewModelFactory
import app.shared.variant.LineDisplaySettingsViewState
import app.mapsettings.MapSettingsEvent
import app.shared.variant.MapSettingsEvent.BackEvent
import app.shared.variant.MapSettingsEvent.DoneEvent
import app.shared.variant.MapSettingsEvent.LineDistancesVisibilityToggled
import app.shared.variant.MapSettingsEvent.LineNamesVisibilityToggled
import app.shared.variant.MapSettingsEvent.LineStatusVisibilityToggled
import app.shared.variant.MapSettingsEvent.LoadSettingsEvent
import app.shared.variant.MapSettingsEvent.RetryEvent
import app.shared.variant.MapSettingsEvent.SetSelectedMapLayerEvent
import app.shared.variant.MapSettingsEvent.SpeedIndicatorThresholdChanged
import app.shared.variant.MapSettingsEvent.ToggleAllLinesEvent
import app.shared.variant.MapSettingsEvent.ToggleLineVisibilityEvent
import app.shared.variant.MapSettingsEvent.ExitEvent
import logging.Logger2
import app.map.MapViewModel
import app.mapsettings.MapSettingsEvent.FilterLineClicked
import app.mapsettings.MapSettingsEvent.Close
import app.mapsettings.MapSettingsEvent.LineToggled
import app.mapsettings.MapSettingsEvent.SettingsValueToggled
import app.mapsettings.MapSettingsEvent.Stop
import app.mapsettings.MapSettingsEvent.ViewAllButtonToggled
import app.mapsettings.MapSettingsViewModelFactory
import app.map.download.BackPressHandler
import speed.SpeedIndicator
import ui.map.mapsettings.MapSettingsAdapter
import ui.map.mapsettings.MapSettingsAdapterItemModel.Toggle.ToggleType
import ui.map.mapsettings.MapSettingsMasterFragment
import ui.map.mapsettings.MapSettingsSharedViewModel

class LineDisplaySettingsFragment : BaseFragment(R.layout.map_settings_fragment), BackPressHandler,
        DialogPreference.TargetFragment {

    private val views by fragmentViewBinding(MapSettingsBinding::bind)
    /**
     * Scoped to this fragment, while sharedViewModel is scoped to the activity. Both are lazy, so
     * the injected factories must be set before onResume first reads them.
     */
    private val viewModel: LineDisplaySettingsViewModel by viewModels { viewModelFactory }
    private val sharedViewModel: MapSettingsSharedViewModel by activityViewModels {
        viewModelProvider.create(settingsRoot)
    }
    /**
     * Cleared rather than disposed in onPause, so the same container can take the new
     * subscriptions made on each onResume.
     */
    private val disposables = CompositeDisposable()
    /**
     * Fed only by handleBackPress; as a PublishRelay it drops values emitted while nothing is
     * subscribed, that is, outside the resumed state.
     */
    private val uiEvents = PublishRelay.create<Unit>()

    @Inject lateinit var settingsRoot: MapViewModel
    @Inject lateinit var viewModelFactory: LineDisplaySettingsViewModelFactory
    @Inject lateinit var viewModelProvider: MapSettingsViewModelFactory
    /**
     * Assigned in onViewCreated, which runs before onResume reads adapter.itemClicks.
     */
    private lateinit var adapter: MapSettingsAdapter

    /**
     * Mirrors the playback flag of the latest view state and decides whether back presses are
     * routed here.
     */
    private var showHeader = false

    companion object Factory {
        fun newInstance(forPlayback: Boolean,
                        activityType: Activity?): LineDisplaySettingsFragment {
            return LineDisplaySettingsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("TAG_FOR_PLAYBACK", forPlayback)
                    // A null activity type is stored as Activity.DEFAULT, and onResume applies the
                    // same fallback when reading.
                    putSerializable("TAG_ACTIVITY_TYPE", activityType ?: Activity.DEFAULT)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter so the list view does not keep referencing it after the fragment's
        // view is destroyed.
        views.settingsList.adapter = null
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Missing arguments fall back to false and Activity.DEFAULT, matching what newInstance
        // would have stored.
        val forPlayback = arguments?.getBoolean("TAG_FOR_PLAYBACK") ?: false
        val activityType = arguments?.getSerializable("TAG_ACTIVITY_TYPE") as? Activity
        // Dispatched on every resume, so settings are reloaded each time the fragment returns to
        // the foreground.
        viewModel.dispatch(LoadSettingsEvent(
                forPlayback = forPlayback,
                activityType = activityType ?: Activity.DEFAULT))

        // Each map layer selection emitted by the shared view model becomes a
        // SetSelectedMapLayerEvent.
        val itemAction = sharedViewModel.settingsRelay
                .map { SetSelectedMapLayerEvent(it.selectedMapType) }

        // publish shares one subscription to itemClicks among all branches, and each branch keeps
        // one kind of click; clicks matching no branch are dropped. The view-all branch inverts
        // the current flag, so allVisible = true yields ToggleAllLinesEvent(false), hiding every
        // line.
        val itemClicks = adapter.itemClicks.publish {
            Observable.merge(listOf(
                    it.filter { it == Stop }.map { DoneEvent },
                    it.filter { it is FilterLineClicked }.map { BackEvent },
                    it.filter { it is LineToggled }.map {
                        (it as LineToggled).run { ToggleLineVisibilityEvent(uuid, isVisible) }
                    },
                    it.filter { it is ViewAllButtonToggled }
                            .map { (it as ViewAllButtonToggled).run { ToggleAllLinesEvent(!allVisible) } },
                    it.filter {
                        it is SettingsValueToggled
                                && (it.toggleType == ToggleType.ShowNames
                                || it.toggleType == ToggleType.ShowDistances
                                || it.toggleType == ToggleType.ShowStatus)
                    }
                            .map {
                                // The filter above admits only the three handled toggle types, so
                                // the else branch is not reached; if it threw, the error would end
                                // the merged stream and go to onInputError.
                                return@map with(it as SettingsValueToggled) {
                                    when (toggleType) {
                                        ToggleType.ShowNames -> LineNamesVisibilityToggled(value)
                                        ToggleType.ShowDistances -> LineDistancesVisibilityToggled(value)
                                        ToggleType.ShowStatus -> LineStatusVisibilityToggled(value)
                                        else -> throw IllegalStateException("Cannot process this event")
                                    }
                                }
                            },
                    it.filter { it == Close }.map { RetryEvent }
            ))
        }

        // Toolbar navigation clicks and back presses produce the same event
        val backAction = Observable.merge(views.mapSettingsToolbar.navigationClicks(), uiEvents)
                .map { ExitEvent }

        // The three sources share one subscription, so an error from any of them stops all user
        // input until the next onResume resubscribes; onInputError only logs.
        disposables.add(Observable.merge(itemAction, itemClicks, backAction)
                .subscribe(this::onUserAction, this::onInputError))

        // Rendering touches views, so states are delivered on the main thread.
        disposables.add(viewModel.state.observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onViewStateChanged, this::onViewStateError))

        disposables.add(viewModel.effects.observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onViewEffect, this::onViewEffectError))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MapSettingsAdapter(requireContext())
        views.settingsList.adapter = adapter
    }

    /**
     * Builds a new ListPreference on each call, preselected with the current threshold. Labels
     * come from the view model and stored values are the threshold numbers as strings. A chosen
     * value such as "25" is parsed to 25 and dispatched; a value that fails to parse dispatches
     * nothing, but the listener still returns true, so the preference accepts it.
     */
    private fun createSpeedPreference(): Preference {
        val listPreference = ListPreference(requireContext())
        listPreference.key = getString(R.string.settings_line_display_speed_indicator_preference_key)
        listPreference.value = viewModel.viewState.lineDisplaySettings.speedIndicatorThresholdInMph.toString()
        val entries = SpeedIndicator.thresholds.map { threshold -> viewModel.getSpeedIntervalLabel(threshold) }.toTypedArray()
        listPreference.setTitle(R.string.label_speed_indicator)
        listPreference.setDialogTitle(R.string.label_speed_indicator)
        listPreference.entries = entries
        listPreference.entryValues = SpeedIndicator.thresholds.map { value -> value.toString() }.toTypedArray()
        listPreference.setOnPreferenceChangeListener { _, newValue ->
            (newValue as? String)?.toIntOrNull()
                    ?.apply { viewModel.dispatch(SpeedIndicatorThresholdChanged(this)) }
            return@setOnPreferenceChangeListener true
        }
        return listPreference
    }

    /**
     * Called by the speed indicator dialog through its target fragment; only the speed indicator
     * key resolves, and each lookup returns a freshly created preference, while any other key
     * yields null.
     */
    override fun <T : Preference> findPreference(key: CharSequence): T? {
        return when (key) {
            resources.getString(R.string.settings_line_display_speed_indicator_preference_key) -> {
                val pref = createSpeedPreference() as? T
                pref
            }
            else -> null
        }

    }

    /**
     * True only while the latest state is in playback, so back presses then reach handleBackPress
     * instead of the default handling.
     */
    override fun overridesBackPress(): Boolean {
        return showHeader
    }

    private fun onUserAction(mapSettingsEvent: app.shared.variant.MapSettingsEvent) {
        viewModel.dispatch(mapSettingsEvent)
    }

    private fun onInputError(throwable: Throwable) {
        Logger2.e(throwable, "Error processing input")
    }

    /**
     * Applies title, navigation icon and list from each state; the icon is cleared when no back
     * button is wanted.
     */
    private fun onViewStateChanged(lineDisplayViewState: LineDisplaySettingsViewState) {
        views.mapSettingsToolbar.setTitle(lineDisplayViewState.titleResId)
        if (lineDisplayViewState.showBackButton) {
            views.mapSettingsToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        } else {
            views.mapSettingsToolbar.navigationIcon = null
        }

        adapter.submitList(lineDisplayViewState.list)
        showHeader = lineDisplayViewState.playback
    }

    /**
     * ChoiceFirst closes through the parent only when the parent is a MapSettingsMasterFragment,
     * otherwise nothing happens. ChoiceSecond opens the speed indicator dialog.
     */
    private fun onViewEffect(choice: Choice) {
        when (choice) {
            is ChoiceFirst -> (parentFragment as? MapSettingsMasterFragment)?.onBackClicked()
            is ChoiceSecond -> {
                val dialogFragment = SpeedIndicatorListPreferenceDialogFragment.newInstance(resources.getString(R.string.settings_line_display_speed_indicator_preference_key))
                // Making this fragment the target is what lets the dialog resolve its preference
                // through findPreference.
                dialogFragment.setTargetFragment(this, 0)
                dialogFragment.show(parentFragmentManager, "SpeedIndicatorListPreferenceDialogFragmentTag")
            }
        }
    }

    private fun onViewStateError(throwable: Throwable) {
        Logger2.e(throwable, "View state error")
    }

    private fun onViewEffectError(throwable: Throwable) {
        Logger2.e(throwable, "View effect error")
    }

    /**
     * Emits into uiEvents, which backAction maps to ExitEvent; this only has an effect while the
     * onResume subscriptions are active.
     */
    override fun handleBackPress() {
        uiEvents.accept(Unit)
    }
}
