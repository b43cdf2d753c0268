package sync

/**
 * Feedback gathered for the user about a device sync; the sync service clears it when a session
 * ends with changes.
 */
interface DeviceSyncFeedback {
    fun clear()
}
