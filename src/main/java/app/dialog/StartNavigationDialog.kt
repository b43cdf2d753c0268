/*
 * Asks the user to confirm starting navigation on a named device. The answer goes out through the
 * Fragment Result API under SELECTED_DEVICE_IN_NAV_REQ_KEY instead of a listener interface, and a
 * result listener registered for that key on the same FragmentManager receives the bundle.
 * newInstance stores the unit id as a long, the device name and an optional destination name.
 * onCreateDialog rebuilds the UnitId and throws at once if required arguments are absent.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong
import com.garmin.android.apps.explore.R

class StartNavigationDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: throw IllegalStateException("Missing device name argument")
        val deviceName = args.getString(ARG_DEVICE_NAME) ?: throw IllegalStateException("Missing device name argument")
        // getLong returns 0 for a missing key, so a missing id is caught only if unitIdFromLong
        // maps that value to null.
        val deviceUnitId = UnitId.unitIdFromLong(args.getLong(ARG_UNIT_ID)) ?: throw IllegalStateException("Missing device unit id argument")
        val destinationName = args.getString(ARG_DESTINATION_NAME)

        // Continue sends START_NAV_KEY true together with UNIT_ID_KEY, while Cancel sends only
        // START_NAV_KEY false. A receiver must therefore read the unit id only when navigation is
        // starting.
        return AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.stop_navigation_label))
            .setMessage(getString(R.string.start_navigation_message, deviceName))
            .setPositiveButton(getString(R.string.button_title_continue)) { dialogInterface, _ ->
                setFragmentResult(
                    SELECTED_DEVICE_IN_NAV_REQ_KEY,
                    bundleOf(START_NAV_KEY to true, UNIT_ID_KEY to deviceUnitId.unitIdUnsignedLong())
                )
                dialogInterface.dismiss()
            }
            .setNegativeButton(getString(R.string.button_title_cancel)) { dialogInterface, _ ->
                setFragmentResult(
                    SELECTED_DEVICE_IN_NAV_REQ_KEY,
                    bundleOf(START_NAV_KEY to false)
                )
                dialogInterface.dismiss()
            }
            .create()
    }

    companion object {
        const val SELECTED_DEVICE_IN_NAV_REQ_KEY = "SELECTED_DEVICE_IN_NAV_REQ_KEY"

        const val UNIT_ID_KEY = "UNIT_ID_KEY"
        const val START_NAV_KEY = "START_NAV_KEY"

        private const val ARG_UNIT_ID = "unit_id"
        private const val ARG_DEVICE_NAME = "name"
        private const val ARG_DESTINATION_NAME = "destination_name"

        fun newInstance(unitId: UnitId, name: String, destinationName: String? = null): StartNavigationDialog {
            val fragment = StartNavigationDialog()

            val args = Bundle()
            args.putLong(ARG_UNIT_ID, unitId.unitIdUnsignedLong())
            args.putString(ARG_DEVICE_NAME, name)
            args.putString(ARG_DESTINATION_NAME, destinationName)
            fragment.arguments = args
            return fragment
        }
    }
}
