/*
 * Models collection sync state as either one active collection, whose uuid may be null, or a
 * snapshot that lists collections.
 */
package sync.model

import java.util.Date
import java.util.UUID

sealed class CollectionState : Stamped {
    data class ActiveCollection(
        override val derived: Boolean,
        override val timeStamp: Date,
        val uuid: UUID?
    ) : CollectionState()

    data class CollectionSnapshot(
        override val derived: Boolean,
        override val timeStamp: Date,
        val collections: List<CollectionItem>
    ) : CollectionState() {
        /**
         * An item keeps its own timeStamp, separate from the snapshot's Stamped one.
         */
        data class CollectionItem(
            val uuid: UUID,
            val timeStamp: Date,
            val included: Boolean
        )
    }
}
