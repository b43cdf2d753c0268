package presentation

import android.content.Context
import app.library.sync.SyncDirection
import app.library.sync.SyncStatus
import com.garmin.android.apps.explore.R
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Turns each sync status into what the status bar and the sync notification show. Nothing is shown
 * while no sync runs; a device sync can be skipped, and so can the library web sync (Both, Unknown).
 */
class SyncStatusViewTransformer(private val context: Context) :
    ObservableTransformer<SyncStatus, SyncStatusViewModel> {

    override fun apply(upstream: Observable<SyncStatus>): ObservableSource<SyncStatusViewModel> =
        upstream.map { toViewModel(it) }

    fun toViewModel(status: SyncStatus): SyncStatusViewModel {
        val title = context.getString(R.string.label_sync_in_progress)
        return when (val direction = status.direction) {
            SyncDirection.None -> SyncStatusViewModel(false, false, "", "")
            is SyncDirection.FromDevice -> SyncStatusViewModel(true, true, title, status.itemName ?: direction.device.deviceName)
            is SyncDirection.ToDevice -> SyncStatusViewModel(
                true,
                true,
                title,
                status.itemName?.let { context.getString(R.string.label_syncing_item_to_device, it) }
                    ?: direction.device.deviceName
            )
            SyncDirection.Both, SyncDirection.Unknown -> SyncStatusViewModel(true, true, title, status.itemName.orEmpty())
        }
    }
}
