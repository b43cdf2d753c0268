package app.library.entity

import java.util.Date
import java.util.UUID
import io.reactivex.Completable

/**
 * An API that lets one edit the collections on the datastore.
 */
interface CollectionEditor {

    /** Updates the name of the collection of the given uuid. */
    fun updateName(uuid: UUID, name: String, editDate: Date = Date()): Completable

    /** Updates points edit time on a collection by the given uuid. */
    fun updatePointsPartImmediate(uuid: UUID, editDate: Date = Date())

    /** Updates the color of the collection of the given uuid. */
    fun updateColor(uuid: UUID, colorIndex: Int, editDate: Date = Date()): Completable

    /**
     * Sets name and color together. It suspends instead of returning Completable like [updateName] and
     * [updateColor], and editDate defaults to the call time.
     */
    suspend fun updateNameAndColor(uuid: UUID, name: String, colorIndex: Int, editDate: Date = Date())
}
