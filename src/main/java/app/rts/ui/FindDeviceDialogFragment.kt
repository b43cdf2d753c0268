/*
 * Shows a dialog telling the user an alert was sent to a device, and lets them cancel that alert.
 * The device's MAC address travels from newInstance in the fragment arguments. The handler getter
 * asks Gdi.getInstance() for the find-my-watch capability of that address. The button runs
 * onPositiveClick, which asks the handler to cancel and dismisses the dialog from either callback.
 */
package app.rts.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.device5.Gdi
import com.garmin.android.apps.explore.R
import com.garmin.net.findmydevice.FindMyWatchDataHandler
import gfdi.messaging.DeviceInfo

class FindDeviceDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val message = requireContext().resources.getString(R.string.device_alert_sent_msg)
        val title = requireContext().resources.getString(R.string.device_found_title)
        val cancel = requireContext().resources.getString(R.string.button_title_cancel)
        val dialogBuilder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(cancel, ::onPositiveClick)
        return dialogBuilder.create()
    }

    /**
     * The capability is looked up again on every read, and the result is nullable. A null handler
     * makes onPositiveClick skip the cancel request entirely.
     */
    val handler: FindMyWatchDataHandler?
        get() {
            val macAddress = macAddress
            val gdi = Gdi.getInstance()
            return gdi.getCapability(macAddress, FindMyWatchDataHandler::class.java)
        }

    val macAddress: String
        get() = arguments?.getString(ARG_MAC_ADDRESS) ?: ""

    companion object {
        private const val ARG_MAC_ADDRESS = "macAddress"

        fun newInstance(macAddress: String): FindDeviceDialogFragment {
            val dialog = FindDeviceDialogFragment()
            val args = Bundle()
            args.putString(ARG_MAC_ADDRESS, macAddress)
            dialog.arguments = args
            return dialog
        }
    }

}

private fun FindDeviceDialogFragment.onPositiveClick(
    dialogInterface: DialogInterface,
    which: Int
) {
    // Success and failure both dismiss the dialog, so the outcome of the cancel request does not
    // change what the user sees.
    handler?.cancelFindMyWatch(object : FindMyWatchDataHandler.CancelCallback {
        override fun onCancelSuccess(deviceInfo: DeviceInfo?) {
            dialogInterface.dismiss()
        }

        override fun onCancelFailure(deviceInfo: DeviceInfo?) {
            dialogInterface.dismiss()
        }
    })
}
