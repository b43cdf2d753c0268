package app.library.entity

import optional.MaybeValue
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Date
import java.util.UUID

/**
 * Interface for operations on collections.
 */
interface CollectionRepository {

    /** Updates the name of the collection of the given uuid. */
    fun updateName(uuid: UUID, name: String, editDate: Date = Date()): Completable

    /** Adds a collection. */
    fun addCollection(name: String, editDate: Date = Date(), derived: Boolean = false): Single<MaybeValue<CollectionEntity>>

    /**
     * Suspending counterpart of [addCollection] that returns the entity directly instead of Single of
     * MaybeValue.
     */
    suspend fun addCollectionSuspendable(name: String, editDate: Date = Date(), derived: Boolean = false): CollectionEntity
}
