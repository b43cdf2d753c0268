package text.input

import androidx.compose.ui.text.input.TextFieldValue

/**
 * Implements a compatibility bridge between [TextInputService] and [PlatformTextInputService].
 *
 * Equality of this class is identity equality.
 */
internal class TextInputSession(
    private val textInputService: TextInputService,
    private val platformTextInputService: PlatformTextInputService,
) {
    /**
     * Stops input session using the wrapped [textInputService].
     */
    fun stopInput() {
        textInputService.e(this)
    }

    /**
     * Returns whether or not this session is the current active session in the [textInputService].
     * Equivalent to calling [TextInputService.a] and checking the result,
     * but perhaps somewhat clearer.
     */
    fun isActive(): Boolean = textInputService.a() == this

    /**
     * Calls [PlatformTextInputService.e] if [isActive] returns `true`.
     * Returns the result of [isActive].
     */
    fun hideKeyboardIfActive(): Boolean {
        // Checked once up front; when another session is current the call is skipped and false
        // returned, so an inactive session never hides the keyboard.
        val isActive = isActive()
        if (isActive) {
            platformTextInputService.e()
        }
        return isActive
    }

    /**
     * Forwards input state to [PlatformTextInputService.c] if [isActive] returns `true`.
     * Returns the result of [isActive].
     */
    fun updateStateIfActive(oldValue: TextFieldValue?, newValue: TextFieldValue): Boolean {
        // The same check guards state updates; oldValue may be null and is forwarded as given.
        val isActive = isActive()
        if (isActive) {
            platformTextInputService.c(oldValue, newValue)
        }
        return isActive
    }
}
