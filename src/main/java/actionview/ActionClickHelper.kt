/*
 * Attaches a click handler to an action row. On click, once the fragment's settings activity is
 * reported ready, it reads the row id and either shows a confirmation dialog or sends the action
 * at once. A single shared listener in the companion object handles the dialog's callbacks. Its
 * positive and no-message callbacks both lead to initiateDeviceAction, and the negative callback
 * does nothing. Every send ends in updateAndNotifyObservers with ViewType.ACTION and a null value.
 */
package actionview

import androidx.fragment.app.Fragment
import android.view.View
import app.util.BluetoothHelper
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.action.ConfirmationDisplayUtil
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

/*
Helper class when user clicks on Action
*/
class ActionClickHelper {

    companion object {

        private val logger = TaggedLogger("ActionClickHelper")

        /**
         * The listener stores no per-row data, so one instance serves every action view: the
         * fragment, view model and row id come back through each callback's arguments.
         */
        private val confirmationListener = ActionConfirmationListener()

        /*
        This function handles UI clicks on action view.
        If confirmation options are available they are displayed in a dialog.
        If no options are available, it will send the action directly to device.
         */
        fun setActionClickListener(fragment: Fragment, actionView: View, transform: Transform, settingsViewModel: SettingsViewModel, viewAttributes: Map<String, Any>) {
            logger.logInfo("setActionClickListener: ")
            // The lambda captures this call's attributes, view model and transform, so every later
            // click on this view reuses them; `it` is the clicked view.
            actionView.setOnClickListener {
                handleActionClick(settingsViewModel, viewAttributes, fragment, transform, it)
            }
        }

        private fun handleActionClick(
            settingsViewModel: SettingsViewModel,
            viewAttributes: Map<String, Any>,
            fragment: Fragment,
            transform: Transform,
            actionView: View,
        ) {
            logger.logInfo("setActionClickListener: User clicked on Action View ${settingsViewModel.getRowIdIfValid(viewAttributes)}")
            // When the activity is not ready, the click does nothing beyond the log line above.
            if (BluetoothHelper.isSettingsActivityReady(fragment)) {
                val rowId = settingsViewModel.getRowIdIfValid(viewAttributes)
                if (rowId != null) {
                    val options = settingsViewModel.getActionOptions(viewAttributes)
                    // Options decide the path. A row with options shows the dialog and waits for a
                    // choice, while a row with null options is sent on the first tap.
                    if (options != null) {
                        // The count is passed through to the dialog as its value argument.
                        val count = settingsViewModel.getCount()

                        ConfirmationDisplayUtil.showConfirmationMessage(fragment, confirmationListener, settingsViewModel, transform, count, rowId, options)
                    } else {
                        initiateDeviceAction(fragment, settingsViewModel, rowId)
                    }
                } else {
                    logger.logError("No row id for $viewAttributes")
                }
            }
        }

        private fun initiateDeviceAction(fragment: Fragment, settingsViewModel: SettingsViewModel, rowId: Int) {
            logger.logInfo("initiateDeviceAction:")
            // requireContext throws if the fragment is no longer attached, so a callback arriving
            // after detachment fails here.
            settingsViewModel.updateAndNotifyObservers(fragment.requireContext(), ViewType.ACTION, rowId, null)
        }
    }

    /*
    Handler of message dialog that appears when user clicks on action click
    */
    class ActionConfirmationListener: ConfirmationDisplayUtil.ConfirmationMessageAction {

        /**
         * Both onNoMessage and onPositive send the action the same way, and the value argument is
         * not forwarded.
         */
        override fun onNoMessage(fragment: Fragment, settingsViewModel: SettingsViewModel, value: Int, rowId: Int) {
            initiateDeviceAction(fragment, settingsViewModel, rowId)
        }

        override fun onNegative(fragment: Fragment, settingsViewModel: SettingsViewModel, value: Int, rowId: Int) {
            /* Do nothing, user dismissed */
        }

        override fun onPositive(fragment: Fragment, settingsViewModel: SettingsViewModel, value: Int, rowId: Int) {
            initiateDeviceAction(fragment, settingsViewModel, rowId)
        }
    }
}
