package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.presentationlayer.SettingsBaseActivity
import messaging.MessageDisplayFragment
import res.DialogStyles
import app.resources.LayoutIds
import app.resources.ViewIds

/** Utility functions for creating & displaying dialogs & toasts. */
class UserDialogsHelper {
    companion object {
        private val logger = TaggedLogger ("UserDialogsHelper")

        /**
         * Creates a user dialog with the given parameters.
         *
         * @param context The application or activity context.
         * @param dialogTitle The title of the dialog.
         * @param dialogMessage The message displayed in the dialog's body.
         * @param positiveButtonDataPair Text and onClick functionality for the positive button. Required.
         * @param negativeButtonDataPair Text and onClick functionality for the negative button.
         * @param neutralButtonDataPair Text and onClick functionality for the neutral button.
         * @param listViewItemsDataPair Items displayed in a listView within the dialog and their onClick functionality.
         * @param cancelOnTouchOutside Dismisses the dialog when touching outside the dialog.
         * @param cancelOnBackButton Dismisses the dialog when the back button pressed.
         * @param dialogStyle The visual style of the dialog. Use DialogStyles to specify this value.
         * @return The constructed dialog.
         */
        fun createDialog(context: Context,
                         dialogTitle: String? = null,
                         dialogMessage: String? = null,
                         positiveButtonDataPair: Pair<String, (DialogInterface, Int) -> Unit>,
                         negativeButtonDataPair: Pair<String, (DialogInterface, Int) -> Unit>? = null,
                         neutralButtonDataPair: Pair<String, (DialogInterface, Int) -> Unit>? = null,
                         listViewItemsDataPair: Pair<Array<String>, (DialogInterface, Int) -> Unit>? = null,
                         cancelOnTouchOutside: Boolean = false,
                         cancelOnBackButton: Boolean = false,
                         dialogStyle: Int = DialogStyles.DEFAULT): Dialog {

            // Gracefully handle creating the dialog based on external consumer configuration
            val tunnelDialog = WelnoNixInitializer.consumerAppTunnel
                .createDialog(context, dialogTitle, dialogMessage, positiveButtonDataPair,
                    negativeButtonDataPair, neutralButtonDataPair, listViewItemsDataPair,
                    cancelOnTouchOutside)
            // A consumer-supplied dialog is returned as is. dialogStyle and cancelOnBackButton are
            // not passed to it, so they affect only the fallback dialog below.
            if (tunnelDialog != null) {
                return tunnelDialog
            }

            // Fallback on standard dialog creation if the consumer app has not attempted to override it
            val dialogBuilder = AlertDialog.Builder(ContextThemeWrapper(context, dialogStyle))

            // A null title or message is left unset, so the dialog shows no title or body text.
            if (dialogTitle != null) {
                dialogBuilder.setTitle(dialogTitle)
            }

            if (dialogMessage != null) {
                dialogBuilder.setMessage(dialogMessage)
            }

            // Create positive button (will always have one)
            with(positiveButtonDataPair) {
                // The positive button is always set because its pair is not nullable.
                dialogBuilder.setPositiveButton(first, second)
            }

            // Create negative button, if it exists
            if (negativeButtonDataPair != null) {
                with(negativeButtonDataPair) {
                    dialogBuilder.setNegativeButton(first, second)
                }
            }

            // Create neutral button, if it exists
            if (neutralButtonDataPair != null) {
                with(neutralButtonDataPair) {
                    dialogBuilder.setNeutralButton(first, second)
                }
            }

            // Create list view items, if they exist
            if (listViewItemsDataPair != null) {
                with(listViewItemsDataPair) {
                    // AlertDialog does not show an item list when a message is also set, so
                    // callers should pass only one of the two.
                    dialogBuilder.setItems(first, second)
                }
            }

            // These flags are Dialog settings, so they are applied after create(). With the
            // defaults, neither a back press nor an outside touch dismisses the dialog.
            return dialogBuilder.create().apply {
                setCanceledOnTouchOutside(cancelOnTouchOutside)
                setCancelable(cancelOnBackButton)
            }
        }

        /**
         * Shows a provided dialog within the activity defined by the context.
         * It is required for an activity or fragment to use either of these classes to have access
         * to the dialogManager:
         *  ->  SettingsBaseActivity
         *  ->  MessageDisplayFragment
         *
         * @param dialog The dialog to display.
         * @param context The application or fragment context on which the dialog will be displayed.
         */
        fun showDialog(dialog: Dialog, context: Context) {
            logger.logInfo("showDialog:")
            // Display goes through the host's own manager so the dialog can be tied to that host.
            // Any other context only logs a warning, and the dialog is never shown.
            if (context is SettingsBaseActivity) {
                context.dialogManager.showDialog(context, dialog)
            } else if (context is MessageDisplayFragment) {
                // A fragment shows the dialog on its activity. requireActivity() throws if the
                // fragment is not attached.
                context.messageDisplayer.showDialog(context.requireActivity(), dialog)
            } else {
                logger.logWarning(
                    "Cannot display dialog with an unsupported context. This will cause a window leak if the dialog is not cleaned up before its host is destroyed."
                )
            }
        }

        /**
         * Displays a toast message.
         *
         * @param activity The activity in which the toast will be displayed.
         * @param message The message that will be displayed in the toast.
         * @param duration How long to display the message. Either Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
         */
        fun showToast(activity: FragmentActivity, message: String, duration: Int = Toast.LENGTH_SHORT) {
            val inflater = activity.layoutInflater
            // When the container is found, inflate attaches the layout to it and returns the
            // container. Otherwise it returns the inflated layout. The message view is found
            // inside either one.
            val layout = inflater.inflate(LayoutIds.toastLayout, activity.findViewById(ViewIds.toastContainer))
            layout.findViewById<StyledTextView>(ViewIds.toastMessage)!!.text = message

            val toast = Toast(activity)
            // Any value other than LENGTH_LONG falls back to LENGTH_SHORT, so other durations are
            // not honoured.
            toast.duration = if (duration == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            toast.view = layout
            toast.show()
        }
    }
}
