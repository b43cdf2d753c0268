/*
 * publish replaces the whole status on a relay seeded with a None-direction status, and getStatus
 * reads its latest value. observeStatus merges each status into the one before it and drops equal
 * consecutive results.
 */
package app.library.sync

import com.garmin.explore.sync.library.device.SyncCategory
import com.garmin.explore.sync.library.device.SyncItemType
import com.garmin.explore.sync.library.device.SyncReadStatus
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import java.util.UUID

/**
 * Class containing status of current sync session.
 * Backed by a BehaviorRelay, subscribe to get notified about status changes.
 */
class SyncStatusHolder {

    private val statusRelay = BehaviorRelay.createDefault(SyncStatus(direction = SyncDirection.None))

    fun getStatus() = statusRelay.value

    fun observeStatus(): Observable<SyncStatus> {
        val s1 = statusRelay.startWith(SyncStatus(direction = SyncDirection.None))
        // Zipping the stream with itself shifted by one yields merge(previous, current) for each
        // status. The prepended None status gives a new subscriber's first replayed value a
        // predecessor.
        return Observable.zip(s1, s1.skip(1L), BiFunction<SyncStatus, SyncStatus, SyncStatus> { p, c ->
            merge(p, c)
        })
            .distinctUntilChanged()
    }

    fun observeStatusRx(): Flow<SyncStatus> = observeStatus().asFlow()

    fun publish(
        direction: SyncDirection,
        category: SyncCategory? = null,
        itemUuid: UUID? = null,
        itemType: SyncItemType? = null,
        itemName: String? = null,
        itemCount: Int? = null,
        syncCourses: Boolean = false,
        waypointsUUID: List<UUID> = emptyList(),
        syncReadStatus: SyncReadStatus = SyncReadStatus.NONE
    ) {
        // Omitted arguments reset to their defaults instead of keeping earlier values.
        statusRelay.accept(
            SyncStatus(
                direction = direction,
                category = category,
                itemUuid = itemUuid,
                itemType = itemType,
                itemName = itemName,
                itemCount = itemCount,
                syncCourses = syncCourses,
                waypointsUUID = waypointsUUID,
                syncReadStatus = syncReadStatus
            )
        )
    }

    //
    // The point of merge function is to blend two SyncStatus together in cases where itemUuid's match.
    // Only fields with value will overwrite the previous value
    //
    companion object {
        fun merge(prev: SyncStatus, curr: SyncStatus): SyncStatus {
            // Two null itemUuids also count as a match.
            return if(prev.itemUuid != curr.itemUuid) {
                curr
            } else {
                // Only these three fields fall back to prev, and every other field comes from
                // curr. itemCount keeps the larger value, comparing null as 0: prev 5 with curr 3
                // or with curr null gives 5, and a tie keeps curr's value.
                curr.copy(
                    itemType = curr.itemType ?: prev.itemType,
                    itemName = curr.itemName ?: prev.itemName,
                    itemCount = maxOf(curr.itemCount, prev.itemCount, Comparator { o1, o2 ->
                        compareValues(o1 ?: 0, o2 ?: 0)
                    })
                )
            }
        }
    }
}
