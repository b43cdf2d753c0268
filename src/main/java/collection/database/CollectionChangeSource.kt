package collection.database

import rs.q_2

/**
 * Source of collection change events, read by observeChangeWindow.
 */
internal interface CollectionChangeSource {
    fun observeChanges(): q_2<CollectionDatabaseChange>
}
