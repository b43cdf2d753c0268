/*
 * Shows a confirmation dialog for a device action row and routes the user's choice to
 * caller-supplied callbacks. showConfirmationMessage resolves the title, message and button labels
 * through the Transform. When a button label resolves empty, it falls back to the app's OK or
 * Cancel string. A non-empty message produces a dialog whose buttons call onPositive or
 * onNegative. Otherwise no dialog appears and onNoMessage runs at once; each callback gets the
 * same fragment, view model and ids passed in.
 */
package com.garmin.welnonix.app.baseviews.action

import actionview.ActionConfirmationOptions
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import app.dialogs.UserDialogsHelper
import app.util.TaggedLogger
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import com.garmin.android.apps.explore.R

class ConfirmationDisplayUtil {
    /**
     * Implementers define the outcome of a confirmation. onNoMessage runs synchronously in place
     * of a dialog, while onPositive and onNegative run later, only when the matching dialog button
     * is tapped.
     */
    interface ConfirmationMessageAction {
        fun onPositive(fragment: Fragment, settingsViewModel: SettingsViewModel, compositionId: Int, rowId: Int)
        fun onNegative(fragment: Fragment, settingsViewModel: SettingsViewModel, compositionId: Int, rowId: Int)
        fun onNoMessage(fragment: Fragment, settingsViewModel: SettingsViewModel, compositionId: Int, rowId: Int)
    }

    companion object {
        private val logger = TaggedLogger("ConfirmationDisplayUtil")

        /**
         * Method used to handle creation, validation and actions for showing a confirmation dialog message.
         *
         * @param fragment Requesting fragment.
         * @param transform Transform for resolving any string values.
         * @param compositionId Unique identifier for the composition from the device.
         * @param rowId Unique identifier for the row from the device.
         * @param confirmationOptions Data regarding the confirmation message.
         * @param confirmationMessageAction Callbacks for the positive, negative and empty-message outcomes.
         */
        fun showConfirmationMessage(
            fragment: Fragment,
            confirmationMessageAction: ConfirmationMessageAction,
            settingsViewModel: SettingsViewModel,
            transform: Transform,
            compositionId: Int,
            rowId: Int,
            confirmationOptions: ActionConfirmationOptions,
        ) {
            logger.logInfo("showConfirmationMessage:")
            // The title may resolve empty without affecting the flow; only the message decides
            // whether a dialog is shown.
            val title: String = transform.resolveText(confirmationOptions.title)
            val message: String = transform.resolveText(confirmationOptions.message)
            var dialogPositiveText: CharSequence = transform.resolveText(confirmationOptions.positiveText)
            // An empty resolved label is replaced so the button is never blank; for example, a
            // positiveText resolving to "" becomes the lbl_ok string.
            if (dialogPositiveText.isEmpty()) {
                // requireContext throws if the fragment is not attached, so this method must be
                // called while the fragment has a context.
                dialogPositiveText = fragment.requireContext().getString(R.string.lbl_ok)
            }
            var dialogNegativeText: CharSequence = transform.resolveText(confirmationOptions.negativeText)
            if (dialogNegativeText.isEmpty()) {
                dialogNegativeText = fragment.requireContext().getString(R.string.lbl_cancel)
            }
            // The message text alone selects the path: any non-empty message shows the dialog,
            // even when the title is empty.
            if (message.isNotEmpty()) {
                logger.logInfo("showing message.")
                UserDialogsHelper.createDialog(
                    fragment.requireContext(),
                    title,
                    message,
                    dialogPositiveText.toString() to { _: DialogInterface, _: Int ->
                        logger.logInfo("Positive action triggered.")
                        confirmationMessageAction.onPositive(fragment, settingsViewModel, compositionId, rowId)
                    },
                    dialogNegativeText.toString() to { _: DialogInterface, _: Int ->
                        logger.logInfo("Negative action triggered.")
                        confirmationMessageAction.onNegative(fragment, settingsViewModel, compositionId, rowId)
                    }
                ).show()
            } else {
                logger.logWarning("Message is empty.")
                // No dialog is shown here, so the caller's fallback logic runs immediately on the
                // calling thread.
                confirmationMessageAction.onNoMessage(fragment, settingsViewModel, compositionId, rowId)
            }
        }
    }
}
