package collection.database

import rs.q_2
import java.util.concurrent.TimeUnit

internal fun CollectionChangeSource.observeChangeWindow(timeSpan: Long, timeUnit: TimeUnit, count: Long): q_2<CollectionDatabaseChange> {
    return this.observeChanges().H1(timeSpan, timeUnit, count)
        .m0 { it.mergeWindow() }
        .Y { it.hasChanges() }
}

/**
 * The merge is seeded with EMPTY, so the seed adds no ids and no tag flag to the result.
 */
private fun q_2<CollectionDatabaseChange>.mergeWindow() = O0(CollectionDatabaseChange.EMPTY) {
    t1, t2 -> t1.mergeChanges(t2)
}

private fun CollectionDatabaseChange.mergeChanges(change: CollectionDatabaseChange) = merge(change)

/**
 * Uses data class equality: any non-empty set or a true tagsChanged makes this differ from EMPTY.
 */
private fun CollectionDatabaseChange.hasChanges() = this != CollectionDatabaseChange.EMPTY
