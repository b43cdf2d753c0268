/*
 * Tells the user that the SOS was canceled, using fixed title and message resources and an OK
 * button that only dismisses. It takes no arguments, so newInstance just constructs it.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R

class SosCanceledDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.label_sos_canceled)
            .setMessage(R.string.message_sos_cancelled)
            .setPositiveButton(R.string.button_title_ok, null)
            .create()
    }

    companion object {
        fun newInstance(): SosCanceledDialog {
            return SosCanceledDialog()
        }
    }
}
