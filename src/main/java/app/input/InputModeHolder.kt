package app.input

import androidx.compose.runtime.mutableStateOf

/**
 * A class holds the current input mode.
 *
 * [inputMode] is exposed, which is changed by [setInputMode].
 */
class InputModeHolder(
    initialInputMode: Int,
    private val onRequestInputModeChange: (InputMode) -> Boolean,
) : InputModeProvider {
    /**
     * Held as Compose state, so code reading inputMode during composition recomposes after
     * setInputMode.
     */
    private val inputModeState = mutableStateOf(InputMode(initialInputMode))
    override val inputMode: Int
        get() = inputModeState.value.value

    fun setInputMode(mode: Int) {
        inputModeState.value = InputMode(mode)
    }
}
