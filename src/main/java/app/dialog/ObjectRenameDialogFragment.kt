/*
 * Shows a single-line, emoji-capable text field prefilled with an old name and reports the
 * confirmed name to the target fragment. newInstance stores the old name and hint as arguments,
 * and onCreateDialog builds the field from them. onSaveInstanceState, together with the restore
 * step in onCreateDialog, carries typed text across recreation. The button handlers live in the
 * companion and receive the fragment explicitly to reach its field and target.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.emoji.widget.EmojiAppCompatEditText
import androidx.fragment.app.DialogFragment
import app.ui.support.dpToPixels
import com.garmin.android.apps.explore.R

class ObjectRenameDialogFragment : DialogFragment() {

    companion object {

        /**
         * A null oldName is stored as is and becomes an empty field when the dialog is built.
         */
        fun newInstance(oldName: String?, hint: String): ObjectRenameDialogFragment {
            return ObjectRenameDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("ARG_OLD_NAME", oldName)
                    putString("ARG_HINT", hint)
                }
            }
        }

        private fun onRenameConfirmed(dialog: ObjectRenameDialogFragment, dialogInterface: DialogInterface, which: Int) {
            // The target fragment must be set and must implement ObjectRenameDialogListener,
            // otherwise this cast throws.
            val renameListener = dialog.targetFragment as ObjectRenameDialogListener

            // Rename this object with user input
            val newName = dialog.nameInput!!.text.toString()
            // Blank input falls back to the hint. For example, input of three spaces with hint
            // "Track 1" yields "Track 1", while " Lake " yields "Lake" after the trim below.
            val stringToSet = if (newName.isNullOrBlank()) {
                // User set empty name, set hint as object name
                dialog.nameInput!!.hint.toString()
            } else {
                newName
            }

            renameListener.onObjectRenamed(stringToSet.trim())
            dialogInterface.dismiss()
        }

        private fun onRenameCancelled(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }
    }

    interface ObjectRenameDialogListener {
        fun onObjectRenamed(name: String)
    }

    /**
     * Created in onCreateDialog; the click handler and onSaveInstanceState both rely on that
     * having run first.
     */
    private var nameInput: EmojiAppCompatEditText? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        nameInput = EmojiAppCompatEditText(requireContext()).apply {
            setText(arguments?.getString("ARG_OLD_NAME") ?: "")
            setSingleLine(true)
            hint = arguments?.getString("ARG_HINT")

            layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    16.dpToPixels(context).let { dpAsPixel ->
                        marginStart = dpAsPixel
                        marginEnd = dpAsPixel
                    }
                }
        }

        // Restoring the saved view state after setText lets text typed before recreation replace
        // the original old name.
        if (savedInstanceState != null) {
            savedInstanceState.getParcelable<Parcelable?>("KEY_INPUT_STATE")?.let { state ->
                nameInput!!.onRestoreInstanceState(state)
            }
        }

        return AlertDialog.Builder(requireContext())
            .setView(FrameLayout(requireContext()).also {
                it.addView(nameInput!!)
            })
            .setTitle(R.string.button_title_rename)
            .setPositiveButton(R.string.button_title_ok) { dialogInterface, id ->
                onRenameConfirmed(
                    this,
                    dialogInterface,
                    id
                )
            }
            .setNegativeButton(R.string.button_title_cancel) { dialogInterface, id ->
                onRenameCancelled(
                    dialogInterface,
                    id
                )
            }
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("KEY_INPUT_STATE", nameInput!!.onSaveInstanceState())
        super.onSaveInstanceState(outState)
    }
}
