package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R

/**
 * Asks whether to drop unsaved edits. Discarding finishes the hosting activity without a result;
 * continuing to edit only closes the dialog.
 */
class DiscardDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.confirmation_message_discard_changes)
            .setPositiveButton(R.string.button_discard_confirmation) { _, _ ->
                requireActivity().finish()
            }
            .setNegativeButton(R.string.button_discard_continue_editing, null)
            .create()

    companion object {
        fun instance(): DiscardDialog = DiscardDialog()
    }
}
