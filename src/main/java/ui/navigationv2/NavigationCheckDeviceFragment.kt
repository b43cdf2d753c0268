/*
 * Shows the check-device screen while navigation is in the CheckDevice state. When the view is
 * created it reads the current state once and loads the lead device's name and image from the
 * registered device store. While the fragment is resumed, it collects the view model's navigation
 * state combined with the card state to show or hide the progress, error and retry views and to
 * set the status text. The selectedItem field is written by that collector and read by the close
 * action, so closing before the first CheckDevice emission uses the unit ID made from 0. Retry and
 * close read the view model's current state when clicked, not the last collected value.
 */
package ui.navigationv2

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.android.apps.explore.R
import app.binding.DeviceStatusBinding as NavigationCheckDeviceFragmentBinding
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.squareup.picasso.Picasso
import app.ui.support.fragmentViewBinding
import app.ui.support.setVisibleOrHidden
import app.navigation.NavigationMasterViewModelFactory
import images.ImageLoadListener
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import logging.Logger2
import app.navigation.card.NavigationViewState
import app.navigation.card.UnitEvent
import ui.navigationv2.model.NavigationItem
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel
import device.unit.UnitId
import device.unit.unitIdFromLong

/**
 * Fragment for handling showing the [NavigationViewState.CheckDevice] state to the user, informing them to
 * check their device before continuing with their navigation.
 */
class NavigationCheckDeviceFragment :
    BaseFragment(R.layout.navigation_check_device_fragment) {

    @Inject
    lateinit var viewModelFactory: NavigationMasterViewModelFactory

    @Inject
    lateinit var registeredDeviceDao: RegisteredDeviceDao

    @Inject
    lateinit var picasso: Picasso

    /**
     * Job that handles collecting the [NavigationMasterFragmentViewModel.navigationViewStateFlow] for the
     * duration of this Fragments RESUME state. Allowing us to only update state when the fragment
     * is actually on screen.
     */
    private var navigationJob: Job? = null

    /**
     * Currently selected [UnitId] for the device to use for navigation. This has to be passed to some of the
     * [NavigationMasterFragmentViewModel] methods, and is updated by [subscribeToNavigationFlow].
     *
     * Starts out as the unit ID made from 0 until the first navigation state arrives.
     */
    private var selectedItem: UnitId = UnitId.unitIdFromLong(0L)

    /**
     * activityViewModels shares one instance with the hosting activity and its other fragments;
     * the factory reads the injected viewModelFactory, so injection must finish before the first
     * access.
     */
    private val viewModel: NavigationMasterFragmentViewModel by activityViewModels {
        viewModelFactory.createViewModelFactory()
    }

    private val views: NavigationCheckDeviceFragmentBinding by fragmentViewBinding(NavigationCheckDeviceFragmentBinding::bind)

    /**
     * Logs only failures that carry a non-null exception; a successful load needs no extra work.
     */
    private class ImageLoadCallback : ImageLoadListener {

        override fun onSuccess() {}

        override fun onError(e: Exception?) {
            if (e != null) {
                Logger2.logError(e)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any pending load so Picasso does not deliver an image into the view being torn
        // down.
        picasso.cancelRequest(views.deviceImage)
    }

    override fun onPause() {
        super.onPause()
        // Stops the collector so views change only between onResume and onPause; each onResume
        // starts a fresh job.
        navigationJob?.cancel()
        navigationJob = null
    }

    override fun onResume() {
        super.onResume()
        navigationJob = subscribeToNavigationFlow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureToolbar()

        // Runs once per view creation using the state at that moment; if it is not CheckDevice
        // then, the name and image are left unset.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            loadDeviceDetails()
        }

        views.retryButton.setOnClickListener {
            onRetryClick(it)
        }
    }

    private fun configureToolbar() {
        views.toolbar.apply {
            title = getText(R.string.check_device_title)
            inflateMenu(R.menu.navigation_card_menu)
            setOnMenuItemClickListener {
                onCloseMenuItemClick(it)
            }
        }
    }

    private fun onRetryClick(v: View) {
        // A safe cast gives null for any other state, so retry does nothing unless the current
        // state is CheckDevice.
        val checkDevice = viewModel.getCurrentNavigationState() as? NavigationViewState.CheckDevice

        checkDevice?.leadDeviceUnitId?.let {
            viewModel.retrySync(it)
        }
    }

    private fun onCloseMenuItemClick(it: MenuItem): Boolean {
        if (it.itemId == R.id.closeButton) {
            // The item is disabled while stop and dismiss run, so repeated taps do not issue them
            // twice; stop always runs before the dismiss event, and isSyncing is false when the
            // state is not CheckDevice.
            viewLifecycleOwner.lifecycleScope.launch {
                val checkDevice = (viewModel.getCurrentNavigationState() as? NavigationViewState.CheckDevice)
                val isSyncing = checkDevice?.isSyncing == true
                it.isEnabled = false
                viewModel.stopNavigation(selectedItem, isSyncing)
                viewModel.processNavigationAction(UnitEvent.NavigationDismissed(selectedItem))
                it.isEnabled = true
            }

            // True marks the click as consumed; any other item id returns false.
            return true
        }

        return false
    }

    private suspend fun loadDeviceDetails() {
        val checkDevice = viewModel.getCurrentNavigationState() as? NavigationViewState.CheckDevice
        // Leaves the views untouched when the current state is not CheckDevice.
        val unitId = checkDevice?.leadDeviceUnitId ?: return
        val device = registeredDeviceDao.fetchRegisteredDevice(unitId)
        // Prefers imageLinkFromConnect unless it is null or blank; for example, "  " falls back to
        // imageLink.
        val imageLink = device?.imageLinkFromConnect?.takeIf {
            it.isNotBlank()
        }
            ?: device?.imageLink

        views.deviceName.setText(device?.productName)
        // A null or empty link shows the generic device drawable without starting a Picasso
        // request.
        if (!imageLink.isNullOrEmpty()) {
            picasso
                .load(imageLink)
                .placeholder(R.drawable.ic_devices_other_black_24dp)
                .fit()
                .centerInside()
                .into(views.deviceImage, ImageLoadCallback())
        } else {
            views.deviceImage.setImageResource(R.drawable.ic_devices_other_black_24dp)
        }
    }

    /**
     * Method which subscribes to the [NavigationMasterFragmentViewModel.navigationViewStateFlow] and
     * [NavigationMasterFragmentViewModel.observeViewState] to update the UI state of the view when the
     * fragment is in the resumed state.
     */
    private fun subscribeToNavigationFlow(): Job {
        // The job is cancelled by onPause, not by the view lifecycle alone.
        return viewLifecycleOwner.lifecycleScope.launch {
            // Only CheckDevice states are shown by this fragment, all other states are dropped.
            viewModel.navigationViewStateFlow
                .mapNotNull {
                    it as? NavigationViewState.CheckDevice
                }
                .combine(
                    viewModel.observeViewState(),
                ) { navigationState, cardState ->
                    navigationState to cardState
                }
                .collect { (checkDevice, cardState) ->
                    selectedItem = checkDevice.leadDeviceUnitId

                    // The error icon and retry button are hidden while syncing even if syncFailed
                    // is also true, so a retry after a failure shows only the progress bar.
                    views.syncProgressBar.setVisibleOrHidden(checkDevice.isSyncing)
                    views.errorIcon.setVisibleOrHidden(checkDevice.syncFailed && !checkDevice.isSyncing)
                    views.retryButton.setVisibleOrHidden(checkDevice.syncFailed && !checkDevice.isSyncing)

                    if (checkDevice.isSyncing) {
                        // Only library items of the four listed types get a label; a fixed
                        // position, a missing item or any other type yields null.
                        val item = when(val item = cardState.navigationItem) {
                            is NavigationItem.FixedPosition, null -> null
                            is NavigationItem.LibraryItem -> {
                                when (item.itemType) {
                                    CollectionObjectReference.Type.POINT -> R.string.label_waypoint
                                    CollectionObjectReference.Type.TRACK -> R.string.label_track
                                    CollectionObjectReference.Type.ROUTE -> R.string.label_route
                                    CollectionObjectReference.Type.COURSE -> R.string.label_course_object
                                    else -> null
                                }
                            }
                        }
                        // Use the ?. operator here so we can convert the null value to an empty string for use in the
                        // string resource.
                        val label = item?.run { getString(this) }.orEmpty()

                        // With a null label the placeholder receives an empty string, so the
                        // syncing message still shows, just without an item type.
                        views.statusText.setText(getString(R.string.label_syncing_item_to_device, label))
                    } else if (checkDevice.syncFailed) {
                        views.statusText.setText(R.string.label_sync_failed)
                    } else {
                        views.statusText.setText(R.string.check_device_label)
                    }
                }
        }
    }

    companion object {
        const val DEFAULT_SPAN = 8
    }
}
