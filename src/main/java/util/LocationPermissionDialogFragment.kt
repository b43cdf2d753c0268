/*
 * Shows an alert dialog asking the user for location permission, with rationale text chosen by a
 * Type. The factory stores that Type in the fragment arguments, and getPageType reads it back when
 * the dialog text is built. Each button press is reported to a PermissionDialogListener, looked up
 * on the target fragment or else on the hosting activity.
 */
package util

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import base.BaseDialogFragment
import com.garmin.android.apps.explore.R

class LocationPermissionDialogFragment : BaseDialogFragment() {

    /**
     * Callbacks for the two dialog buttons; see getListener for who receives them.
     */
    interface PermissionDialogListener {
        fun onSettingsRequested()
        fun onNotNowSelected()
    }

    enum class Type {
        Map,
        DeviceSetup,
        Messages,
        Preset,
        AppPermission
    }

    companion object {
        private const val PageTypeKey = "PageTypeKey"

        /**
         * The Type travels in the arguments bundle rather than a field, so getPageType can recover
         * it from the same key.
         */
        fun newInstance(pageType: Type): LocationPermissionDialogFragment {
            return LocationPermissionDialogFragment().also {
                it.arguments = Bundle().also {
                    it.putSerializable(PageTypeKey, pageType)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.message_location_permission)
            .setMessage(getRationaleText())
            .setPositiveButton(R.string.app_permissions_manage_permissions) { di, i ->
                di.dismiss()
                // If neither the target fragment nor the activity implements the listener,
                // pressing the button only dismisses the dialog.
                getListener()?.onSettingsRequested()
            }
            .setNegativeButton(R.string.button_title_not_now) { di, i ->
                getListener()?.onNotNowSelected()
                di.dismiss()
            }
            .create()
    }

    /**
     * Every branch joins a main rationale, the platform line separator and a second explanation;
     * Messages and Preset use the same strings.
     */
    fun getRationaleText(): String {
        return when (getPageType()) {
            Type.Map -> requireContext().getString(R.string.message_location_rationale_map_page) +
                    System.lineSeparator() +
                    requireContext().getString(R.string.message_location_extra_rationale)
            Type.DeviceSetup -> requireContext().getString(R.string.message_location_permission_rationale_device_setup) +
                    System.lineSeparator() +
                    requireContext().getString(R.string.message_location_extra_rationale)
            Type.Messages -> requireContext().getString(R.string.message_location_permission_required_for_message_locations) +
                    System.lineSeparator() +
                    requireContext().getString(R.string.message_location_extra_rationale)
            Type.Preset -> requireContext().getString(R.string.message_location_permission_required_for_message_locations) +
                    System.lineSeparator() +
                    requireContext().getString(R.string.message_location_extra_rationale)
            Type.AppPermission -> requireContext().getString(R.string.app_permission_explanation_background_location) +
                    System.lineSeparator() +
                    requireContext().getString(R.string.app_permission_usage_explanation_background_location)
        }
    }

    /**
     * The target fragment is checked first, so it wins when both it and the activity implement the
     * listener.
     */
    fun getListener() = (targetFragment as? PermissionDialogListener) ?: (activity as? PermissionDialogListener)

    /**
     * Missing arguments, or a value that is not a Type, fall back to Map.
     */
    fun getPageType() = (arguments?.getSerializable(PageTypeKey) as? Type) ?: Type.Map
}
