/*
 * Builds a confirmation dialog for deleting a message. Delete calls deleteMessageConfirmed on the
 * parent fragment and then dismisses the dialog. Cancel passes no listener, so it only closes the
 * dialog.
 */
package messagedetails

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.garmin.android.apps.explore.R
import ui.messages.details.MessageDetailsFragment
import base.BaseDialogFragment

class DeleteMessageDialogFragment :
    BaseDialogFragment() {
    companion object {
        fun newInstance() = DeleteMessageDialogFragment()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_delete_message)
            .setPositiveButton(
                getString(R.string.button_title_delete)
            ) { _, _ ->
                (parentFragment as? MessageDetailsFragment)?.deleteMessageConfirmed()

                this.dismiss()
            }
            .setNegativeButton(
                getString(R.string.button_title_cancel),
                null
            )
            .create()
    }
}
