/*
 * Extension helpers on the sync history DAO that read or record a customer's sync time, using the
 * first element of each returned list as the value.
 */
package com.garmin.account.database

import app.device4.ExploreWebSyncHistoryDao
import app.device4.ExploreWebSyncHistoryEntity
import optional.MaybeValue
import optional.toMaybeValue as toOptional
import io.reactivex.Flowable
import java.util.Date
import java.util.UUID

/**
 * Gives null when the list is empty.
 */
internal suspend fun ExploreWebSyncHistoryDao.getLastSuccessfulSyncTimeSuspendable(customerId: UUID) = getLastSyncTimes(customerId).getOrNull(0)

internal fun ExploreWebSyncHistoryDao.observeLastSuccessfulSyncTime(customerId: UUID): Flowable<MaybeValue<Date>> {
    return observeSyncTimes(customerId).map {
        // A null from an empty list is wrapped rather than emitted, since RxJava 2 streams reject
        // null items.
        it.getOrNull(0).toOptional()
    }
}

internal fun ExploreWebSyncHistoryDao.insertLastSuccessfulSyncTime(customerId: UUID, syncTime: Date) = insert(ExploreWebSyncHistoryEntity(customerId, syncTime))
