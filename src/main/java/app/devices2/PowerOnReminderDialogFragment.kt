/*
 * Shows a reminder dialog asking the user to make sure the device is powered on.
 */
package app.devices2

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.garmin.android.apps.explore.R
import androidx.appcompat.app.AppCompatDialogFragment

class PowerOnReminderDialogFragment : AppCompatDialogFragment() {

    companion object {
        fun newInstance(): PowerOnReminderDialogFragment {
            return PowerOnReminderDialogFragment()
        }
    }

    /**
     * The null listener on OK means that button only dismisses the dialog; requireContext throws
     * if the fragment is not attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.message_ensure_device_is_powered_on)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
