/*
 * Helpers for hiding the soft keyboard, keeping an EditText's UTF-8 text within a byte limit, and
 * showing or removing a view.
 */
package app.ui.input

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

fun View?.hideSoftInput() {
    // A null receiver does nothing; otherwise the keyboard is hidden for this view's window.
    this?.apply {
        val inputImm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputImm.hideSoftInputFromWindow(windowToken, 0)
    }
}

fun  EditText.limitByteLength(maxLength: Int?) {

    // A null limit adds no listener and leaves the field unlimited.
    maxLength?.let { maxByteLength ->

        addTextChangedListener(object : TextWatcher {

            // last text whose UTF-8 form fit within the byte limit
            private var lastValidText: String = ""

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                val bytes = s.toString().toByteArray(Charsets.UTF_8)
                // Remembers the text before each edit, but only while it fits the limit.
                if (bytes.size <= maxByteLength) {
                    lastValidText = s.toString()
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val bytes = s.toString().toByteArray(Charsets.UTF_8)
                // With a limit of 4, typing a two-byte character after abc makes 5 bytes, so the
                // text reverts to abc and the cursor moves to the end.
                if (bytes.size > maxByteLength) {
                    setText(lastValidText)
                    setSelection(this@limitByteLength.length())
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }
}

fun View.setVisible(isVisible: Boolean) {
    // Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
    visibility = if (isVisible) View.VISIBLE else View.GONE
}
