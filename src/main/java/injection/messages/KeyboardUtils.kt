package injection.messages

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

fun View.hideKeyboard(implicitOnly: Boolean = false) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Flag 0 hides the keyboard however it was shown; HIDE_IMPLICIT_ONLY leaves it up if the user
    // opened it explicitly.
    imm.hideSoftInputFromWindow(windowToken, if (implicitOnly) InputMethodManager.HIDE_IMPLICIT_ONLY else 0)
}

/**
 * Requests focus and shows the soft keyboard once the window has focus.
 */
fun View.showKeyboard(forced: Boolean = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Focus is requested first because showKeyboardWhenFocused shows nothing for an unfocused
    // view.
    requestFocus()

    // Wait for window focus before trying to show the soft keyboard.
    if (hasWindowFocus()) this.showKeyboardWhenFocused(imm, forced, this)
    else {
        // The listener stays registered until the window gains focus; a focus loss does nothing.
        viewTreeObserver.addOnWindowFocusChangeListener(
            object : ViewTreeObserver.OnWindowFocusChangeListener {
                override fun onWindowFocusChanged(hasFocus: Boolean) {
                    if (hasFocus) {// Show once, then stop listening
                        showKeyboardWhenFocused(imm, forced, this@showKeyboard)
                        viewTreeObserver.removeOnWindowFocusChangeListener(this)
                    }
                }
            }
        )
    }
}

/**
 * Shows the keyboard for [targetView] if it is focused.
 */
private fun View.showKeyboardWhenFocused(imm: InputMethodManager, forced: Boolean, targetView: View) {
    // post runs the show request on a later pass of the UI thread instead of inside the focus
    // callback.
    if (targetView.isFocused) post {
        imm.showSoftInput(targetView, if (forced) InputMethodManager.SHOW_FORCED else InputMethodManager.SHOW_IMPLICIT)
    }
}
