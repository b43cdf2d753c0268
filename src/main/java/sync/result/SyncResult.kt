package sync.result

/**
 * Outcome of a sync: success, idle, or failure with its exception.
 */
sealed class SyncResult {
    object Success: SyncResult()
    object Idle: SyncResult()
    data class Failed(
        val errorCode: Int?,
        val exception: Throwable
    ): SyncResult()
}
