/*
 * Declares read access to stored lines, filtered by line type, UUID, collection or transaction ID
 * range. Results come as suspend lists, RxJava streams, blocking lists or a coroutine Flow of
 * summaries.
 */
package app.library.entity

import com.garmin.explore.library.datastore.LineType
import kotlinx.coroutines.flow.Flow
import java.util.UUID
import io.reactivex.Flowable
import io.reactivex.Single
import transaction.TransactionIdRange

interface LineDao {

    suspend fun getLinesSuspend(lineTypes: Array<LineType>): List<LineEntity>

    fun getLinesByUuids(uuids: List<UUID>, lineType: LineType): List<LineEntity>

    /**
     * With no arguments, the vararg defaults to every LineType value.
     */
    fun getLinesFlowable(vararg lineTypes: LineType = LineType.values()): Flowable<List<LineEntity>>

    fun getLinesSingle(uuids: List<UUID>, lineType: LineType): Single<List<LineEntity>>

    /**
     * This vararg has no default, so a call without types passes an empty array.
     */
    fun getLinesInTransactionRange(
        transactionIdRange: TransactionIdRange,
        vararg lineTypes: LineType
    ): List<LineEntity>

    fun getLinesFlowableLimited(lineType: LineType, count: Int): Flowable<List<LineEntity>>

    fun getLineSummaries(): Flow<List<ActivityTypeData>>

    fun getLinesForCollections(
        collections: List<UUID>,
        transactionIdRange: TransactionIdRange,
        shouldSyncGcj02: Boolean
    ): List<LineEntity>

}
