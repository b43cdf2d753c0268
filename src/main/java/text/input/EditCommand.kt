package text.input

/**
 * A command edit the text inside a text input field.
 */
interface EditCommand {
    /**
     * Apply this edit command on text editing buffer.
     *
     * @param buffer the editing buffer
     */
    fun applyTo(buffer: EditingBuffer)

    /**
     * A human redable description of this command.
     *
     * @return The name of this command
     */
    fun describe(): String {
        // Anonymous objects have a null simpleName, so a fixed label is used instead.
        return this::class.simpleName ?: "{anonymous EditCommand}"
    }
}
