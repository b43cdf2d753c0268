/*
 * Shows a dialog that asks for a passkey and hands the result to the hosting DeviceSetupActivity.
 * newInstance stores the device name in the arguments, onCreateDialog puts it into the message and
 * keeps a reference to the input field, and the button handlers read that field, call
 * submitPasskey and then dismiss. A blank entry and Cancel both submit null, and the field
 * reference lives only until onDestroyView clears it.
 */
package devices.explore.list

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import base.BaseDialogFragment
import com.garmin.android.apps.explore.R
import ui.devices.pairing.DeviceSetupActivity

/**
 * Dialog for entering the passkey for a device that is being paired.
 */
class PasskeyDialogFragment : BaseDialogFragment() {
    private var passkeyEditText: AppCompatEditText? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView = LayoutInflater.from(requireContext()).inflate(
            R.layout.bonding_passkey_dialog, view?.parent as? ViewGroup
        )
        // A missing name argument falls back to an empty string, so the message is still
        // formatted.
        val deviceName = arguments?.getString(DEVICE_NAME_KEY) ?: ""
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.dialog_title_enter_passkey)
            .setMessage(requireContext().getString(R.string.pairing_gdi_authentication_enter_number, deviceName))
            .setView(rootView)
            .setPositiveButton(R.string.button_title_ok) { dialog, _ -> onPositiveClick(dialog) }
            .setNegativeButton(R.string.button_title_cancel) { dialog, _ -> onNegativeClick(dialog) }
        passkeyEditText = rootView.findViewById(R.id.bondingKeyEditText)

        // Back press and outside taps are disabled, so leaving the dialog always goes through OK
        // or Cancel and the activity is told the outcome.
        return builder.create().also {
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            it.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            passkeyEditText?.requestFocus()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        passkeyEditText = null
    }

    private fun onPositiveClick(dialog: DialogInterface) {
        // Null and empty text both count as no passkey, the same result Cancel gives.
        if (passkeyEditText?.text.isNullOrEmpty()) {
            (activity as? DeviceSetupActivity)?.submitPasskey(null)
        } else {
            // If submitPasskey throws NumberFormatException for the entered text, the activity is
            // asked to show an error instead.
            try {
                (activity as? DeviceSetupActivity)?.submitPasskey(
                    passkeyEditText?.text.toString()
                )
            } catch (e: NumberFormatException) {
                (activity as? DeviceSetupActivity)?.showPasskeyError()
            }
        }
        // Runs on every branch, so the dialog closes even after an error.
        dialog.dismiss()
    }

    private fun onNegativeClick(dialog: DialogInterface) {
        (activity as? DeviceSetupActivity)?.submitPasskey(null)
        dialog.dismiss()
    }

    companion object {
        private const val DEVICE_NAME_KEY = "DeviceName"
        fun newInstance(deviceName: String): PasskeyDialogFragment {
            val b = Bundle().apply { putString(DEVICE_NAME_KEY, deviceName) }
            return PasskeyDialogFragment().apply { arguments = b }
        }
    }
}
