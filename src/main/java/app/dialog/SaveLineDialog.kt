/*
 * Asks whether to save, discard or keep editing a line, with a title that differs for a new line
 * and an edited one. newInstance stores the new-line flag and the name as arguments.
 * onCreateDialog reads them with defaults, bolds the name in the edit title, and wires save and
 * discard to the target fragment's SaveLineListener; the neutral button only dismisses.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.garmin.android.apps.explore.R

class SaveLineDialog : DialogFragment() {

    interface SaveLineListener {
        fun onSaveChanges()
        fun onDiscardChanges()
    }

    companion object {
        fun newInstance(newLine: Boolean, lineName: String): SaveLineDialog {
            val dialog = SaveLineDialog()
            val args = bundleOf(
                "KEY_NEW_LINE" to newLine,
                "KEY_LINE_NAME" to lineName
            )
            dialog.arguments = args
            return dialog
        }

        /**
         * If the target fragment does not implement SaveLineListener, the as? cast gives null and
         * the click does nothing beyond the dialog closing.
         */
        private fun onSaveClicked(dialog: SaveLineDialog, dialogInterface: DialogInterface, which: Int) {
            (dialog.targetFragment as? SaveLineListener)?.onSaveChanges()
        }

        private fun onDiscardClicked(dialog: SaveLineDialog, dialogInterface: DialogInterface, which: Int) {
            (dialog.targetFragment as? SaveLineListener)?.onDiscardChanges()
        }

        private fun onCancelClicked(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments default to a new line with an empty name.
        val newLine = arguments?.getBoolean("KEY_NEW_LINE", true) ?: true
        val lineName = arguments?.getString("KEY_LINE_NAME", "") ?: ""
        val titleId = if (newLine) {
            R.string.alert_title_save_course
        } else {
            R.string.alert_title_save_course_changes
        }
        var title: CharSequence = getString(titleId, lineName)
        if (!newLine) {
            try {
                val spannable = SpannableString(title)
                // The bold span runs from the first case-sensitive match of the name up to, but
                // not including, the title's last character. If the name is absent, indexOf
                // returns -1, setSpan throws, and the catch keeps the plain title.
                val start = title.indexOf(lineName, 0, false)
                val end = title.length - 1
                spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                title = spannable
            } catch (e: Exception) {
            }
        }

        return AlertDialog.Builder(requireContext())
            .setMessage(title)
            .setPositiveButton(R.string.label_save) { dialogInterface, id ->
                onSaveClicked(
                    this,
                    dialogInterface,
                    id
                )
            }
            .setNegativeButton(R.string.label_discard) { dialogInterface, id ->
                onDiscardClicked(
                    this,
                    dialogInterface,
                    id
                )
            }
            .setNeutralButton(R.string.button_title_cancel) { dialogInterface, id ->
                onCancelClicked(
                    dialogInterface,
                    id
                )
            }
            .create()
    }
}
