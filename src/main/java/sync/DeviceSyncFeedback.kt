package sync

/**
 * The feedback prompt's trigger for device syncs; the sync service records it when a session ends
 * with changes.
 */
interface DeviceSyncFeedback {
    fun onDeviceSynced()
}
