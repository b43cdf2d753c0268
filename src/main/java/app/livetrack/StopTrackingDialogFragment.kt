/*
 * Confirmation dialog for stopping tracking. The positive button notifies the target fragment
 * through StopTrackingListener, and cancel only closes the dialog.
 */
package app.livetrack

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R

class StopTrackingDialogFragment : DialogFragment() {
    interface StopTrackingListener {
        fun onStopTracking()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_stop_tracking)
                    .setPositiveButton(R.string.button_title_stop_tracking, ::onStopTrackingConfirmed)
                    .setNegativeButton(R.string.button_title_cancel, null)
                    .create()

    private fun onStopTrackingConfirmed(dialogInterface: DialogInterface, ignored: Int) {
        (targetFragment as? StopTrackingListener)?.onStopTracking()
        dismiss()
    }
}
