/*
 * Shows a one-button alert about a device that cannot be reached, choosing its message from
 * fragment arguments. newInstance stores the connection flag and name in the arguments bundle.
 * onCreateDialog reads them back through the deviceName and isConnected getters, so the values
 * survive the fragment being recreated. The single button only dismisses the dialog.
 */
package app.rts.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R

class DeviceStatusDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A connected device gets the not-responding text with its name filled in. Otherwise the
        // not-connected text is used, which takes no name.
        val message = if (isConnected) {
            requireContext().getString(R.string.device_not_responding_msg, deviceName)
        } else {
            requireContext().getString(R.string.device_not_connected_msg)
        }

        return AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.button_title_cancel, ::onDismissClick)
            .create()
    }

    /**
     * When no name was stored, for example when the fragment was built without newInstance, a
     * generic device label is shown.
     */
    val deviceName: String
        get() = arguments?.getString(ARG_NAME)
            ?: requireContext().getString(R.string.message_details_label_device)

    val isConnected: Boolean
        get() = arguments?.getBoolean(ARG_IS_CONNECTED) ?: false

    companion object {
        private const val ARG_NAME = "deviceName"
        private const val ARG_IS_CONNECTED = "IsConnected"

        fun newInstance(isConnected: Boolean, deviceName: String): DeviceStatusDialogFragment {
            val dialog = DeviceStatusDialogFragment()
            val args = Bundle()
            args.putBoolean(ARG_IS_CONNECTED, isConnected)
            args.putString(ARG_NAME, deviceName)
            dialog.arguments = args
            return dialog
        }

        private fun onDismissClick(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }
    }
}
