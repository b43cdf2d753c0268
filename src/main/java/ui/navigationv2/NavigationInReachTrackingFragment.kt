/*
 * Shows the screen that asks whether to turn on inReach tracking before navigation starts, or to
 * skip it and start navigation on the lead device. Skip, enable and toolbar close actions all go
 * to a view model shared across the activity. A flow of the tracking unit id fills in the device
 * name in the description text. If tracking is already active on the lead device, enabling first
 * shows a confirmation dialog, and that dialog calls back into this fragment.
 */
package ui.navigationv2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import app.ui.support.fragmentViewBinding
import com.garmin.android.apps.explore.R
import app.binding.EnableTrackingBinding as NavigationInreachTrackingFragmentBinding
import device.unit.UnitId
import device.unit.unitIdFromInt
import app.dialog.ConfirmationDialog
import app.navigation.card.UnitEvent
import app.navigation.NavigationMasterViewModelFactory
import javax.inject.Inject
import explore.livetrack.di.InReachTrackingDelegate
import ui.navigationv2.viewmodel.NavigationMasterFragmentViewModel

class NavigationInReachTrackingFragment : BaseFragment(R.layout.navigation_inreach_tracking_fragment),
    ConfirmationDialog.ConfirmationListener {

    @Inject
    internal lateinit var viewModelFactory: NavigationMasterViewModelFactory

    @Inject
    internal lateinit var analytics: InReachTrackingDelegate

    private val views by fragmentViewBinding(NavigationInreachTrackingFragmentBinding::bind)

    /**
     * The view model is scoped to the activity, so this screen shares its state with the other
     * navigation fragments there. The factory must be injected before the first access in
     * onViewCreated.
     */
    private val sharedViewModel: NavigationMasterFragmentViewModel by activityViewModels {
        viewModelFactory.createViewModelFactory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addInReachDeviceListener()
        setupMenu()
        views.enableTrackingButton.setOnClickListener {
            enableTrackingClicked()
        }
        views.skipButton.setOnClickListener {
            sharedViewModel.startNavigationOnLeadDevice()
        }
    }

    /**
     * The dialog calls this through its target fragment once the user confirms. It passes true
     * only on this confirmed path, while the direct path in enableTrackingClicked passes false.
     */
    override fun onPositiveAction() {
        sharedViewModel.startInReachTrackingOnDevice(true)
    }

    override fun onNegativeAction() {
        // no-op
    }

    private fun setupMenu() {
        views.toolbar.inflateMenu(R.menu.navigation_card_menu)
        views.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.closeButton -> {
                    // Returning true consumes the close click, and any other menu item is left
                    // unhandled.
                    sharedViewModel.processNavigationAction(UnitEvent.NavigationDismissed(UnitId.unitIdFromInt(0)))
                    true
                }
                else -> false
            }
        }
    }

    private fun addInReachDeviceListener() {
        // Collection pauses while the view is below STARTED and is cancelled when the view is
        // destroyed, so views is never touched after that.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            sharedViewModel.getInReachDeviceTrackingUnitIdFlow().collect { setInReachDeviceName(it) }
        }
    }

    private suspend fun setInReachDeviceName(unitId: UnitId) {
        // A null name leaves the existing description text unchanged.
        val inReachDeviceName = sharedViewModel.getDeviceName(unitId) ?: return
        views.trackingDescription.text =
            resources.getString(R.string.label_enable_tracking_message, inReachDeviceName)
    }

    private fun enableTrackingClicked() {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val trackingOnLeadDevice = sharedViewModel.isTrackingActiveOnLeadDevice()
            if (trackingOnLeadDevice) {
                val confirmationDialog = ConfirmationDialog.newInstance(
                    requireContext().getString(R.string.label_tracking_interval_off),
                    requireContext().getString(
                        R.string.label_tracking_changing_interval,
                        sharedViewModel.getFormattedSyncTimeout()
                    ),
                    requireContext().getString(R.string.button_title_continue),
                    requireContext().getString(R.string.button_title_cancel)
                )
                // An existing dialog with this tag means nothing more is shown, so repeated clicks
                // do not stack dialogs.
                parentFragmentManager.findFragmentByTag("GenericTwoButtonsDialogFragment")
                    ?: run {
                        // Setting the target fragment is what routes the dialog's buttons to
                        // onPositiveAction and onNegativeAction here.
                        confirmationDialog.setTargetFragment(
                            this@NavigationInReachTrackingFragment,
                            0
                        )
                        confirmationDialog.show(
                            parentFragmentManager,
                            "GenericTwoButtonsDialogFragment"
                        )
                    }
            } else {
                sharedViewModel.startInReachTrackingOnDevice(false)
            }
        }
    }

    companion object
}
