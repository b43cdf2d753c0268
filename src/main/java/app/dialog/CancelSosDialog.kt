/*
 * Asks whether an ongoing SOS should be cancelled. Only the positive button acts: it calls
 * onSosCancelled on the parent fragment, and only if that parent implements CancelSosListener. The
 * negative button has no listener and just closes the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R

class CancelSosDialog : DialogFragment() {

    interface CancelSosListener {
        fun onSosCancelled()
    }

    companion object {
        fun create(): CancelSosDialog {
            return CancelSosDialog()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.label_cancel_sos)
            .setMessage(R.string.message_cancel_sos)
            .setPositiveButton(R.string.label_cancel_sos, ::onCancelSosConfirmed)
            .setNegativeButton(R.string.label_continue_sos, null)
            .create()
    }

    /**
     * A missing parent, or one that does not implement the listener, makes the as? cast yield
     * null, so the click is ignored.
     */
    private fun onCancelSosConfirmed(dialogInterface: DialogInterface, which: Int) {
        (parentFragment as? CancelSosListener)?.onSosCancelled()
    }
}
