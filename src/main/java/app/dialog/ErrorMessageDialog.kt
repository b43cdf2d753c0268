/*
 * Shows one error message from a string resource, with an OK button that only closes the dialog.
 * newInstance stores the resource id and defaults to a generic error text.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R

class ErrorMessageDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // getInt yields 0 for a missing key, so this exception fires only when the fragment has no
        // arguments at all.
        val errorMessageId = arguments?.getInt(ARG_ERROR_MESSAGE_ID) ?: throw IllegalStateException()

        return AlertDialog.Builder(requireContext())
            .setMessage(errorMessageId)
            .setPositiveButton(R.string.button_title_ok, null)
            .create()
    }

    companion object {
        private const val ARG_ERROR_MESSAGE_ID = "ERROR_MESSAGE_ID"

        fun newInstance(@StringRes errorMessageId: Int = R.string.message_generic_error_occurred): ErrorMessageDialog {
            val bundle = Bundle()
            bundle.putInt(ARG_ERROR_MESSAGE_ID, errorMessageId)

            val fragment = ErrorMessageDialog()
            fragment.arguments = bundle
            return fragment
        }
    }
}
