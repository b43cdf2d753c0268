/*
 * Turns navigation effects and start-navigation dialog results into navigation actions. It also
 * moves to the map graph when the starter source is not the map page. Both listeners are
 * registered in start(), which runs on each ON_RESUME of the observed lifecycle. Toast events from
 * the view model either show StartNavigationDialog or navigate. The dialog reports back through a
 * fragment result, which drives the view model and navigation.
 */
package ui.navigationv2.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.garmin.android.apps.explore.R
import device.unit.UnitId
import device.unit.unitIdFromLong
import app.dialog.StartNavigationDialog
import app.settings3.OneShotValue
import app.navigation.card.NavigationEffect
import app.navigation.card.UnitEvent
import androidx.navigation.fragment.NavHostFragment
import ui.navigationv2.model.NavigationStarterSource
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel

class NavigationStartActionHandler(
    private val fragment: Fragment,
    private val lifecycleOwner: LifecycleOwner,
    private val navigationMasterFragmentViewModel: NavigationMasterFragmentViewModel,
    private val navigationStarterSource: NavigationStarterSource
) : LifecycleObserver {

    /**
     * take() may give null, and that case does nothing. Any other effect is handled once per call.
     */
    private fun handleSelectedDeviceRequest(event: OneShotValue<NavigationEffect>) {
        when (val navigationEffect = event.take()) {
            is NavigationEffect.ShowAlert -> {
                StartNavigationDialog.newInstance(
                    navigationEffect.unitId,
                    navigationEffect.deviceName
                ).apply {
                    // Shown through the parent fragment manager, so the result is delivered on the
                    // key that start() listens for.
                    show(fragment.parentFragmentManager, "selectedDeviceInNavigation")
                }
            }
            NavigationEffect.NoEffect -> {
                // When started from the map page the map is already shown, so navigating again is
                // skipped.
                if (navigationStarterSource != NavigationStarterSource.MapPage) {
                    NavHostFragment.findNavController(fragment)
                        .navigate(R.id.action_global_nav_graph_map)
                }
            }
            null -> {}
        }
    }

    /**
     * Runs on each resume of the lifecycle this handler observes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun start() {
        navigationMasterFragmentViewModel.getToastEvents().observe(lifecycleOwner) {
            handleSelectedDeviceRequest(it)
        }
        // Reads the flag and unit id the start-navigation dialog places in its result bundle.
        fragment.setFragmentResultListener("SELECTED_DEVICE_IN_NAV_REQ_KEY") { _, bundle ->
            val startNavigation = bundle.getBoolean("START_NAV_KEY", false)
            // If the key is absent, -1 is passed on to unitIdFromLong.
            val unitId = bundle.getLong("UNIT_ID_KEY", -1)
            // A false or missing flag ignores the result entirely.
            if (startNavigation) {
                // Waits until the owner is at least STARTED before touching the view model or the
                // nav controller.
                lifecycleOwner.lifecycleScope.launchWhenStarted {
                    // Both unit events are sent only if a navigation item exists. The map
                    // navigation below still happens without one.
                    if (navigationMasterFragmentViewModel.getNavigationItem() != null) {
                        navigationMasterFragmentViewModel.processNavigationAction(
                            UnitEvent.DeviceSelected(
                                UnitId.unitIdFromLong(
                                    unitId
                                )
                            )
                        )
                        // Sent after DeviceSelected, for the same unit, with inReach tracking
                        // turned off.
                        navigationMasterFragmentViewModel.processNavigationAction(
                            UnitEvent.ContinueWithNewNavigationSession(
                                UnitId.unitIdFromLong(unitId),
                                showInReachTracking = false
                            )
                        )
                    }
                    if (navigationStarterSource != NavigationStarterSource.MapPage) {
                        NavHostFragment.findNavController(fragment)
                            .navigate(R.id.action_global_nav_graph_map)
                    }
                }
            }
        }
    }
}
