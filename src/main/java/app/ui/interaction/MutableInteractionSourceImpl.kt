/*
 * Backs the stream with a shared flow that has no replay, so a new collector sees only events sent
 * after it subscribes.
 */
package app.ui.interaction

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class MutableInteractionSourceImpl : MutableInteractionSource {
    /**
     * There are sixteen buffer slots, and when they are full DROP_OLDEST discards the oldest
     * event. So emit never suspends and tryEmit always returns true.
     */
    override val interactions: MutableSharedFlow<Interaction> =
        MutableSharedFlow(
            extraBufferCapacity = 16,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    override suspend fun emit(interaction: Interaction) {
        interactions.emit(interaction)
    }

    override fun tryEmit(interaction: Interaction): Boolean {
        return interactions.tryEmit(interaction)
    }
}
