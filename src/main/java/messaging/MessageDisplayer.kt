/*
 * Keeps at most one dialog open. Showing a new dialog first dismisses the previous one, and the
 * new one is shown and kept only if its owner activity is not finishing.
 */
package messaging

import android.app.Activity
import android.app.Dialog
import app.util.TaggedLogger

/**
 * Shows one dialog at a time on the activity that owns it.
 */
class MessageDisplayer {
    private val logger = TaggedLogger(TAG)

    private var dialog: Dialog? = null

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    fun showDialog(displayActivity: Activity, dialog: Dialog) {
        dialog.apply {
            setOwnerActivity(displayActivity)

            // Runs before the finishing check, so the previous dialog closes even when the new one
            // is refused.
            dismissDialog()
            // Comparing with false also routes a null owner activity to the error branch.
            if (ownerActivity?.isFinishing == false) {
                this@MessageDisplayer.dialog = this
                show()
            } else {
                logger.logError("Activity not known to display.")
            }
        }
    }

    companion object {
        private const val TAG = "MessageDisplayer"
    }
}
