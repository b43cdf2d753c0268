/*
 * Shows a two-button confirmation whose title, message, button labels and cancelability come from
 * the arguments Bundle that newInstance fills. Each button click notifies a ConfirmationListener
 * and then dismisses the dialog; the target fragment is preferred and the host activity is the
 * fallback. The caller gets no return value, so a choice reaches it only through that listener.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class ConfirmationDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Null arguments count as cancelable. A Bundle without the key makes getBoolean return
        // false, so the dialog becomes non-cancelable; newInstance always writes the key.
        isCancelable = arguments?.getBoolean(KEY_IS_CANCELABLE) != false
        // In both click handlers the elvis falls back to the activity only when the target
        // fragment is missing or is not a ConfirmationListener, because a successful call returns
        // Unit, which is non-null.
        return AlertDialog.Builder(requireContext())
            .setTitle(arguments?.getString(KEY_DIALOG_TITLE))
            .setMessage(arguments?.getString(KEY_DIALOG_CONTENT))
            .setPositiveButton(arguments?.getString(KEY_POSITIVE_ACTION_TEXT)) { dialogInterface, _ ->
                (targetFragment as? ConfirmationListener)?.onPositiveAction()
                    ?: (activity as? ConfirmationListener)?.onPositiveAction()

                dialogInterface.dismiss()
            }
            .setNegativeButton(arguments?.getString(KEY_NEGATIVE_ACTION_TEXT)) { dialogInterface, _ ->
                (targetFragment as? ConfirmationListener)?.onNegativeAction()
                    ?: (activity as? ConfirmationListener)?.onNegativeAction()

                dialogInterface.dismiss()
            }
            .create()
    }

    interface ConfirmationListener {
        fun onPositiveAction()

        fun onNegativeAction()
    }

    companion object {

        const val KEY_DIALOG_TITLE = "DialogTitleKey"
        const val KEY_DIALOG_CONTENT = "DialogContentKey"
        const val KEY_POSITIVE_ACTION_TEXT = "PositiveActionTextKey"
        const val KEY_NEGATIVE_ACTION_TEXT = "NegativeActionTextKey"
        const val KEY_IS_CANCELABLE = "IsCancelableKey"

        fun newInstance(
            title: String?,
            content: String?,
            positiveActionText: String?,
            negativeActionText: String?,
            isCancelable: Boolean = true
        ): ConfirmationDialog {
            val dialog = ConfirmationDialog()
            val args = Bundle()
            args.putString(KEY_DIALOG_TITLE, title)
            args.putString(KEY_DIALOG_CONTENT, content)
            args.putString(KEY_POSITIVE_ACTION_TEXT, positiveActionText)
            args.putString(KEY_NEGATIVE_ACTION_TEXT, negativeActionText)
            args.putBoolean(KEY_IS_CANCELABLE, isCancelable)

            dialog.arguments = args
            return dialog
        }
    }
}
