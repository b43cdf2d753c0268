package devicesetup.callbacks

/**
 * Gets the user's answer to the factory-reset prompt.
 */
fun interface ResetPromptListener {
    fun onResetPromptAnswered(proceed: Boolean)
}
