/*
 * Collects a short text in an EditText and hands it to the parent fragment when Save is pressed.
 * The EditText is created anew in each onCreateDialog and kept in a field. onSaveInstanceState
 * stores its state under KEY_INPUT_STATE, and the next onCreateDialog restores it. The title
 * resource and hint come from the arguments written by newInstance.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.settings3.MaxCharactersInputFilter
import app.ui.support.dpToPixels
import com.garmin.android.apps.explore.R

class TextInputDialog : DialogFragment() {
    private lateinit var editText: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog
            .Builder(requireContext())
            .setView(FrameLayout(requireContext()).also { layout ->
                editText = EditText(requireContext()).apply {
                    // Input passes through MaxCharactersInputFilter built with 50. Both margins
                    // are 16 converted by dpToPixels for this context.
                    filters = arrayOf(MaxCharactersInputFilter(50))
                    hint = arguments?.getString(ARG_HINT)
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        marginEnd = 16.dpToPixels(context)
                        marginStart = 16.dpToPixels(context)
                    }
                }

                // The EditText is built in code without an id, so Android's automatic view-state
                // saving skips it. Restoring it by hand keeps typed text when the dialog is
                // recreated.
                if (savedInstanceState != null) {
                    savedInstanceState.getParcelable<Parcelable>(KEY_INPUT_STATE)?.let { input ->
                        editText.onRestoreInstanceState(input)
                    }
                }

                layout.addView(editText)
            })
            .setPositiveButton(R.string.label_save) { _, _ ->
                val textResult = editText.text?.toString()?.takeIf { it.isNotEmpty() }
                // Save reports empty input as null. The text reaches a listener only when the
                // parent fragment implements TextInputListener; otherwise it is dropped.
                val listener = parentFragment as? TextInputListener
                listener?.onTextEntered(textResult)
            }
            .setNegativeButton(R.string.button_title_cancel, null)

        // The title is only stored when one was given
        arguments?.takeIf { it.containsKey(ARG_TITLE) }?.getInt(ARG_TITLE)?.let { builder.setTitle(it) }

        return builder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_INPUT_STATE, editText.onSaveInstanceState())
        super.onSaveInstanceState(outState)
    }

    interface TextInputListener {
        fun onTextEntered(text: String?)
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_HINT = "ARG_HINT"
        private const val KEY_INPUT_STATE = "KEY_INPUT_STATE"

        fun newInstance(@StringRes titleRes: Int?, hint: String?): TextInputDialog = TextInputDialog()
            .apply {
                arguments = Bundle().apply {
                    titleRes?.let { putInt(ARG_TITLE, titleRes) }
                    putString(ARG_HINT, hint)
                }
            }
    }
}
