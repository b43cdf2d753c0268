package presentation

/**
 * What the sync status bar and the foreground sync notification show for one sync status.
 */
data class SyncStatusViewModel(
    val showSyncStatus: Boolean,
    val skipEnabled: Boolean,
    val title: String,
    val body: String
)
