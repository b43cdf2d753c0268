package app.input

/**
 * A wrapper that represents the Input Mode.
 */
@JvmInline
value class InputMode(val value: Int) {

    /**
     * Any value other than 1 or 2 prints as "Error".
     */
    override fun toString(): String = when (this) {
        touch -> "Touch"
        keyboard -> "Keyboard"
        else -> "Error"
    }

    companion object {
        val touch = InputMode(1)
        val keyboard = InputMode(2)
    }
}
