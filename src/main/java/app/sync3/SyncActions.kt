package app.sync3

import com.garmin.sync.SyncComponent
import rs.x_2

/**
 * Each handler takes one SyncEvent2 request and emits SyncEvent3 results; only requestWebSync
 * suspends and returns one event.
 */
interface SyncActions {

    fun handleWriteChanges(action: SyncEvent2.WriteDbRequest): x_2<SyncEvent3>

    fun handleGetChanges(action: SyncEvent2.TalbeTraRequest): x_2<SyncEvent3>
    suspend fun requestWebSync(request: SyncEvent2.WebLogSyncEventsRequest): SyncEvent3
    fun handleRequestDigest(action: SyncEvent2.DigestResponse): x_2<SyncEvent3>

    fun handlePrepareTransactions(action: SyncEvent2.DbDigestProcess): x_2<SyncEvent3>

    fun handleReset(action: SyncEvent2.WebSendDigest): x_2<SyncEvent3>
    fun handleDigestComplete(action: SyncEvent2.AppDigestRequest): x_2<SyncEvent3>

    fun handleHttpError(action: SyncEvent2.WebSendData): x_2<SyncEvent3>
    fun handleStop(action: SyncEvent2.FinishSync): x_2<SyncEvent3>

    fun observeState(): x_2<SyncEvent3>

    fun getChangedComponents(): List<SyncComponent>
    fun getSyncComponents(): List<SyncComponent>
    fun isSyncing(): Boolean
    fun isLoggedIn(): Boolean
}
