package app.library.sync

import com.jakewharton.rxrelay2.PublishRelay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow

/**
 * Passes device sync statuses to their observers. A subscriber gets only the statuses published
 * after it subscribed.
 */
class DeviceSyncStatusHolder {

    private val statusRelay = PublishRelay.create<DeviceSyncStatus>()

    fun publish(status: DeviceSyncStatus) = statusRelay.accept(status)

    fun observeStatusRx(): Flow<DeviceSyncStatus> = statusRelay.asFlow()
}
