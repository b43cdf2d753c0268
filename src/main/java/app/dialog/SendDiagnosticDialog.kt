/*
 * Asks whether to send diagnostics using fixed texts. The positive button calls onSendDiagnostics
 * on the target fragment, and both buttons dismiss the dialog.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R

class SendDiagnosticDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext()).apply {
            // The target fragment must implement SendDiagnosticDialogListener. The unchecked cast
            // in the positive handler throws if it does not, or if no target fragment is set.
            setTitle(getString(R.string.send_diagnostics_title))
                .setMessage(getString(R.string.send_diagnostics_message))
                .setPositiveButton(getString(R.string.contact_us_label)) { dialogInterface, _ ->
                    val targetFragment = targetFragment
                    (targetFragment as SendDiagnosticDialogListener).onSendDiagnostics()

                    dialogInterface.dismiss()
                }
                .setNegativeButton(getString(R.string.button_title_cancel)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
        }.create()
    }

    fun newInstance(): SendDiagnosticDialog {
        return SendDiagnosticDialog()
    }

    interface SendDiagnosticDialogListener {
        fun onSendDiagnostics()
    }
}
