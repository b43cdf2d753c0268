package app.library.entity

import io.reactivex.Flowable
import java.util.UUID

/**
 * Keeps track of a visibility bit for each collection.
 */
interface MapCollectionVisibilityStore {
    fun refresh()
    fun clear()
    suspend fun getVisibilities(): List<MapCollectionVisibility>
    fun setVisibility(uuid: UUID, visible: Boolean)
    /**
     * Non-suspending counterpart of [getVisibilities], returned as Flowable with one entry per
     * collection.
     */
    fun observeVisibilities(): Flowable<List<MapCollectionVisibility>>
}
