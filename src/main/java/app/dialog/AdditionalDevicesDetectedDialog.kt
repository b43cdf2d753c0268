/*
 * Asks the user whether to start all additionally detected devices and hands the answer back
 * through the fragment result API rather than a listener interface. Both buttons publish under one
 * shared request key with a boolean under one bundle key, true for start all and false for skip,
 * and then dismiss; whoever registered for that request key reads the boolean.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import com.garmin.android.apps.explore.R

class AdditionalDevicesDetectedDialog : DialogFragment() {

    companion object {
        fun create(): AdditionalDevicesDetectedDialog {
            return AdditionalDevicesDetectedDialog()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.alert_additional_devices_detected_title)
            .setMessage(R.string.alert_additional_devices_detected_description)
            .setPositiveButton(R.string.button_title_start_all) { _, _ -> onStartAllClicked() }
            .setNegativeButton(R.string.button_title_skip) { _, _ -> onSkipClicked() }
            .create()
    }

    private fun onStartAllClicked() {
        setFragmentResult(
            requestKey = "NavigationAdditionalDevicesDetectedDialog_REQ_KEY",
            result = bundleOf(
                "NavigationAdditionalDevicesDetectedDialog_BUNDLE_KEY" to true
            )
        )

        dismiss()
    }

    /**
     * Skip answers false rather than sending nothing, so the receiver gets a value from either
     * button.
     */
    private fun onSkipClicked() {
        setFragmentResult(
            requestKey = "NavigationAdditionalDevicesDetectedDialog_REQ_KEY",
            result = bundleOf(
                "NavigationAdditionalDevicesDetectedDialog_BUNDLE_KEY" to false
            )
        )
        dismiss()
    }
}
