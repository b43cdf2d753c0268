/*
 * Declares the sync operations. Each handler takes one SyncEvent2 action and yields the resulting
 * SyncEvent3 in an RxJava Single. The exception is requestWebSync, which suspends and returns its
 * event directly. The remaining methods report components and the syncing and login status.
 */
package app.sync3

import com.garmin.sync.SyncComponent
import io.reactivex.Single

interface SyncActions {

    fun handleWriteChanges(action: SyncEvent2.RequestWebDataAndWriteToDb): Single<SyncEvent3>

    fun handleGetChanges(action: SyncEvent2.WebRequestTalbeTra): Single<SyncEvent3>
    suspend fun requestWebSync(request: SyncEvent2.WebRequestLogSyncEvents): SyncEvent3
    fun handleRequestDigest(action: SyncEvent2.DbProcessTalbeTraResponse): Single<SyncEvent3>

    fun handlePrepareTransactions(action: SyncEvent2.DbProcessTalbeTra): Single<SyncEvent3>

    fun handleReset(action: SyncEvent2.WebSendAppDigest): Single<SyncEvent3>
    fun handleDigestComplete(action: SyncEvent2.DbRequestAppDigest): Single<SyncEvent3>

    fun handleHttpError(action: SyncEvent2.WebSendAppData): Single<SyncEvent3>
    fun handleStop(action: SyncEvent2.DbFinishSync): Single<SyncEvent3>

    /**
     * Takes no action, yet still delivers its answer as a single SyncEvent3.
     */
    fun observeState(): Single<SyncEvent3>

    fun getChangedComponents(): List<SyncComponent>
    fun getSyncComponents(): List<SyncComponent>
    fun isSyncing(): Boolean
    fun isLoggedIn(): Boolean
}
