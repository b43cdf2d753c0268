/*
 * Batches a change stream into windows, merges each window into one change, and drops windows that
 * changed nothing.
 */
package collection.database

import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * A window closes after timeSpan or once count changes arrive, whichever comes first; a window
 * with no emissions reduces to EMPTY and is filtered out.
 */
internal fun CollectionChangeSource.observeChangeWindow(timeSpan: Long, timeUnit: TimeUnit, count: Long): Observable<CollectionDatabaseChange> {
    return this.observeChanges().window(timeSpan, timeUnit, count)
        .flatMapSingle { it.mergeWindow() }
        .filter { it.hasChanges() }
}

private fun Observable<CollectionDatabaseChange>.mergeWindow() = reduce(CollectionDatabaseChange.EMPTY) {
    t1, t2 -> t1.mergeChanges(t2)
}

private fun CollectionDatabaseChange.mergeChanges(change: CollectionDatabaseChange) = merge(change)

/**
 * Compares with EMPTY by data-class equality, so any non-empty set or a true tagsChanged counts as
 * a change.
 */
private fun CollectionDatabaseChange.hasChanges() = this != CollectionDatabaseChange.EMPTY
