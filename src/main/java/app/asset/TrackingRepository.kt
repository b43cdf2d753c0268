/*
 * Declares storage operations for tracking events and asset streams. Changes can be observed as
 * coroutine Flows or RxJava Observables, or read through one-shot queries. Inserts, deletes and a
 * bulk replace keyed by stream are suspend functions, so they must be called from a coroutine.
 */
package app.asset

import app.inreach.model.AssetStreamId
import device.unit.UnitId
import kotlinx.coroutines.flow.Flow
import io.reactivex.Observable

interface TrackingRepository {
    fun observeEvents(trackingIndex: Int, unitId: UnitId): Flow<List<RealtimeLanviMexEvent>>
    fun observeSummaries(unitId: UnitId): Flow<List<AssetStream>>
    fun observeStreamStates(): Observable<List<AssetStreamState>>

    fun findSummariesByIds(
        ids: List<AssetStreamRowId>,
        unitId: List<UnitId>
    ): List<AssetStream>

    fun observeStreamResult(trackingIndex: Int, unitId: UnitId): Flow<AssetDetailsModel>

    suspend fun insertEvents(events: List<RealtimeLanviMexEvent>)
    suspend fun insertStreams(streams: List<AssetStreamModel>)

    suspend fun deleteStream(id: AssetStreamRowId)
    suspend fun deleteEventsForUnit(unitId: UnitId)
    /**
     * trackingIndices is a Set, so each index appears at most once.
     */
    suspend fun deleteStreamsForIndices(
        unitId: UnitId,
        trackingIndices: Set<Int>
    )

    fun observeTrackingStreamStates(): Observable<List<TrackingStreamState>>
    fun observeAllStreamStates(): Flow<List<AssetStreamState>>
    fun observeAllEvents(): Flow<List<RealtimeLanviMexEvent>>
    suspend fun querySummaries(queries: List<AssetStreamQuery>): List<AssetStream>
    suspend fun deleteEventsExcluding(
        unitId: UnitId,
        excludedIds: Set<AssetStreamId>
    )
    suspend fun clearAll()
    suspend fun loadStreams(unitId: UnitId): List<AssetStreamModel>
    /**
     * The outcome comes back as a ReplaceResult. Its error cases carry either the unit and stream
     * ids or the expected and actual entity counts.
     */
    suspend fun replaceEntities(
        key: AssetStreamKey,
        events: List<LanviMexEvent>,
        summaries: List<AssetSummaryModel>,
        expectedEntityCountBeforeInsert: Int
    ): ReplaceResult

    /**
     * Sealed set of outcomes. Empty carries no data; the other two are errors holding their
     * details.
     */
    sealed class ReplaceResult {
        object Empty : ReplaceResult()
        data class UnknownStreamError(val unitId: UnitId, val streamId: AssetStreamId) :
            ReplaceResult()

        data class MismatchedEntityCountError(val expected: Int, val actual: Int) :
            ReplaceResult()
    }
}
