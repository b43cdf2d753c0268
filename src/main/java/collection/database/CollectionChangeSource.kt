/*
 * Declares a source that emits collection database changes as an Observable stream.
 */
package collection.database

import io.reactivex.Observable

internal interface CollectionChangeSource {
    fun observeChanges(): Observable<CollectionDatabaseChange>
}
