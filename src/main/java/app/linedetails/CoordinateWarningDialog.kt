/*
 * Shows a two-button warning before coordinates are converted. Continue looks up the target
 * fragment and calls onConfirmed on it if it implements ConvertWarningListener. Cancel only
 * dismisses the dialog.
 */
package app.linedetails

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R

/**
 * Asks the user to confirm converting coordinates; on continue the target fragment is notified.
 */
class CoordinateWarningDialog : DialogFragment() {
  companion object {
    fun newInstance(): CoordinateWarningDialog {
      return CoordinateWarningDialog()
    }

    /**
     * newInstance sets no target fragment, so the caller must set one before showing. A missing
     * target, or one not implementing the listener, gives null, and the click then does nothing.
     */
    private fun onContinueClicked(dialog: CoordinateWarningDialog, dialogInterface: DialogInterface, which: Int) {
      val cardVisibilityListener: ConvertWarningListener? = dialog.targetFragment as? ConvertWarningListener
      cardVisibilityListener?.onConfirmed()
    }

    private fun onCancelClicked(dialogInterface: DialogInterface, which: Int) {
      dialogInterface.dismiss()
    }
  }

  interface ConvertWarningListener {
    fun onConfirmed()
  }

  /**
   * Passes this into the continue lambda because the companion helpers have no instance of their
   * own.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return AlertDialog.Builder(requireContext())
        .setTitle(getString(R.string.warning_title))
        .setMessage(getString(R.string.visibility_warning_message_for_coordinate_converting))
        .setPositiveButton(R.string.button_title_continue) { dialogInterface, which -> onContinueClicked(this, dialogInterface, which) }
        .setNegativeButton(R.string.button_title_cancel) { dialogInterface, which -> onCancelClicked(dialogInterface, which) }
        .create()
  }
}
