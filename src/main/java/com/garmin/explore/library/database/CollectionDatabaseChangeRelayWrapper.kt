/*
 * Turns UUID-level insert, update and delete calls into CollectionDatabaseChange events on a
 * relay. There is one TypedUuidNotifier per item type, and each places its UUID set in the lines,
 * points or collections field. All of them share one ChangeDispatcher. The dispatcher sends a
 * change at once when no transaction is open. Otherwise it merges the change into a per-thread
 * pending value, which clear emits as a single event. The transaction sink's commit raises a
 * tagsChanged change through the same path.
 */
package com.garmin.explore.library.database

import collection.database.CollectionDatabaseChange
import collection.database.CollectionSyncDao
import com.jakewharton.rxrelay2.Relay
import java.util.UUID

// Implements CollectionSyncDao on top of a Relay: emits per-type UUID change events
// and batches them while a database transaction is open.
internal class CollectionDatabaseChangeRelayWrapper(
    directUpdatesRelay: Relay<CollectionDatabaseChange>,
    database: RoomCollectionDatabase,
) : CollectionSyncDao {
    enum class UuidItemType {
        LINE, POINT, COLLECTION;
    }

    fun interface ChangeSink {
        fun accept(changes: CollectionDatabaseChange)
    }

    class ChangeDispatcher(private val database: RoomCollectionDatabase, private val relay: Relay<CollectionDatabaseChange>) : ChangeSink {
        /**
         * A thread-local pending value keeps each thread's batch separate. Starting at EMPTY lets
         * get return a value for the !! on a thread that has not accepted anything yet.
         */
        private class PendingChangesHolder : ThreadLocal<CollectionDatabaseChange>() {
            override fun initialValue(): CollectionDatabaseChange {
                return CollectionDatabaseChange.EMPTY
            }
        }

        private val pendingChanges: PendingChangesHolder = PendingChangesHolder()

        override fun accept(changes: CollectionDatabaseChange) {
            // Inside a transaction, successive changes are merged. For example, a line insert and
            // then a point update become one change carrying both sets.
            if (database.inTransaction()) {
                pendingChanges.set(pendingChanges.get()!!.merge(changes))
            } else {
                relay.accept(changes)
            }
        }

        fun flush() {
            // Nothing is emitted while the pending value still equals EMPTY, so a flush with no
            // buffered changes is silent.
            val toCommit = pendingChanges.get()!!
            if (toCommit != CollectionDatabaseChange.EMPTY) {
                // The pending value is reset before emitting. A subscriber that triggers new
                // changes during relay.accept therefore starts a fresh batch instead of having
                // them overwritten.
                pendingChanges.set(CollectionDatabaseChange.EMPTY)
                relay.accept(toCommit)
            }
        }
    }

    class TypedUuidNotifier(
        private val itemType: UuidItemType,
        private val sink: ChangeSink,
    ) : CollectionSyncDao.UuidSink {
        /**
         * The single-item methods always dispatch. The collection methods below skip empty input,
         * so an empty list produces no event; toSet drops duplicate UUIDs.
         */
        override fun insert(uuid: UUID) = dispatch(
            CollectionDatabaseChange.Uuid(
                added = setOf(uuid),
            ),
        )

        override fun insertAll(uuids: Collection<UUID>) {
            if (uuids.isNotEmpty()) {
                dispatch(
                    CollectionDatabaseChange.Uuid(
                        added = uuids.toSet(),
                    ),
                )
            }
        }

        override fun update(uuid: UUID) = dispatch(
            CollectionDatabaseChange.Uuid(
                updated = setOf(uuid),
            ),
        )

        override fun updateAll(uuids: Collection<UUID>) {
            if (uuids.isNotEmpty()) {
                dispatch(
                    CollectionDatabaseChange.Uuid(
                        updated = uuids.toSet(),
                    ),
                )
            }
        }

        override fun deleteAll(uuids: Collection<UUID>) {
            if (uuids.isNotEmpty()) {
                dispatch(
                    CollectionDatabaseChange.Uuid(
                        removed = uuids.toSet(),
                    ),
                )
            }
        }

        fun dispatch(updates: CollectionDatabaseChange.Uuid) {
            // The when is exhaustive over the three item types, so a new UuidItemType constant
            // will not compile until it is given a field here.
            val changesForThis = when (itemType) {
                UuidItemType.LINE -> CollectionDatabaseChange(
                    lines = updates,
                )

                UuidItemType.POINT -> CollectionDatabaseChange(
                    points = updates,
                )

                UuidItemType.COLLECTION -> CollectionDatabaseChange(
                    collections = updates,
                )
            }
            sink.accept(changesForThis)
        }
    }

    // Holds changes made during a transaction and forwards them merged on flush.
    private val dispatcher = ChangeDispatcher(database, directUpdatesRelay)

    private val lineNotifier: CollectionSyncDao.UuidSink =
        TypedUuidNotifier(UuidItemType.LINE, dispatcher)
    private val pointNotifier: CollectionSyncDao.UuidSink =
        TypedUuidNotifier(UuidItemType.POINT, dispatcher)
    private val collectionNotifier: CollectionSyncDao.UuidSink =
        TypedUuidNotifier(UuidItemType.COLLECTION, dispatcher)
    private val flushListener: CollectionSyncDao.Transaction =
        object : CollectionSyncDao.Transaction {
            // Commit carries no UUIDs, only tagsChanged. Inside a transaction it is merged with
            // the other pending changes like any other.
            override fun commit() =
                dispatcher.accept(CollectionDatabaseChange(
                    tagsChanged = true,
                ))
        }
    override fun getLines(): CollectionSyncDao.UuidSink = lineNotifier

    override fun getPoints(): CollectionSyncDao.UuidSink = pointNotifier

    override fun getCollections(): CollectionSyncDao.UuidSink = collectionNotifier

    override fun getTransactions(): CollectionSyncDao.Transaction = flushListener

    /**
     * clear is how callers end a batch. CollectionDatabase calls it after each transaction, and it
     * emits the merged pending change for the current thread.
     */
    override fun clear() = dispatcher.flush()
}
