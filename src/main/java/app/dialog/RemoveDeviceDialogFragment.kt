/*
 * Asks for confirmation before removing a device identified by a UnitId, and passes that id to the
 * target fragment when confirmed. newInstance stores the id as an unsigned long argument, and
 * onCreateDialog converts it back into a UnitId. The companion's confirm handler then hands the id
 * to the listener and dismisses.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R
import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong

class RemoveDeviceDialogFragment : DialogFragment() {

    companion object {
        /**
         * The id round-trips through a long, so unitIdFromLong must reverse unitIdUnsignedLong.
         */
        fun newInstance(deviceUnitId: UnitId): RemoveDeviceDialogFragment = RemoveDeviceDialogFragment().apply {
            arguments = Bundle().apply {
                putLong("DEVICE_UNIT_ID", deviceUnitId.unitIdUnsignedLong())
            }
        }

        private fun onRemoveConfirmed(
            dialog: RemoveDeviceDialogFragment,
            deviceUnitId: UnitId,
            dialogInterface: DialogInterface,
            which: Int
        ) {
            // The target fragment must implement RemoveDeviceConfirmedListener, otherwise this
            // cast throws.
            val listener = dialog.targetFragment as RemoveDeviceConfirmedListener
            listener.onRemoveDeviceConfirmed(
                unitId = deviceUnitId
            )
            dialogInterface.dismiss()
        }

        private fun onCancelClicked(
            dialogInterface: DialogInterface,
            which: Int
        ) {
            dialogInterface.dismiss()
        }
    }

    interface RemoveDeviceConfirmedListener {
        fun onRemoveDeviceConfirmed(unitId: UnitId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Bundle.getLong yields 0 for a missing key, so the exception fires only when the
        // arguments bundle itself is absent.
        val deviceUnitId = UnitId.unitIdFromLong(
            arguments?.getLong("DEVICE_UNIT_ID") ?: throw IllegalArgumentException("Missing arg: deviceUnitId")
        )

        return AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.alert_title_remove_device))
            .setMessage(getString(R.string.alert_message_disconnect_device))
            .setPositiveButton(getString(R.string.button_title_remove_device_confirm)) { dialogInterface, id ->
                onRemoveConfirmed(
                    this,
                    deviceUnitId,
                    dialogInterface,
                    id
                )
            }
            .setNegativeButton(getString(R.string.button_title_cancel), ::onCancelClicked)
            .create()
    }
}
