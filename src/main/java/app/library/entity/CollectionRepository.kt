package app.library.entity

import optional.MaybeValue
import rs.a_2
import rs.x_2
import java.util.Date
import java.util.UUID

/**
 * Interface for operations on collections.
 */
interface CollectionRepository {

    /** Updates the name of the collection of the given uuid. */
    fun updateName(uuid: UUID, name: String, editDate: Date = Date()): a_2

    /** Adds a collection. */
    fun addCollection(name: String, editDate: Date = Date(), derived: Boolean = false): x_2<MaybeValue<CollectionEntity>>

    /**
     * Suspending counterpart of [addCollection] that returns the entity directly instead of x_2 of
     * MaybeValue.
     */
    suspend fun addCollectionSuspendable(name: String, editDate: Date = Date(), derived: Boolean = false): CollectionEntity
}
