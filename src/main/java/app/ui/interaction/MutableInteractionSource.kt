/*
 * Adds emitting to InteractionSource: emit may suspend, while tryEmit returns whether the event
 * was accepted.
 */
package app.ui.interaction

interface MutableInteractionSource: InteractionSource {
    suspend fun emit(interaction: Interaction)

    fun tryEmit(interaction: Interaction): Boolean
}
