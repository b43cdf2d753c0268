package com.garmin.welnonix.app.initialization

/** Which settings compositions currently have a screen open, by composition id. */
class CompositionTracker {
    private val openCompositions = mutableSetOf<Int>()

    fun setOpen(compositionId: Int, open: Boolean) {
        synchronized(openCompositions) {
            if (open) openCompositions.add(compositionId) else openCompositions.remove(compositionId)
        }
    }
}
