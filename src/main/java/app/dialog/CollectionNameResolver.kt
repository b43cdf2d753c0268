/*
 * Maps a collection's stored record to a display name. It observes the collection by UUID, formats
 * each emitted entity through the collection formatter, and passes the result through EmojiCompat
 * before emitting it as a string.
 */
package app.dialog

import app.library.entity.CollectionEntity
import app.library.entity.LibraryDao
import app.playservices.processSafely
import io.reactivex.Observable
import ui.collection.CollectionOrAllName
import ui.stringformat.CollectionFormatter
import androidx.emoji2.text.EmojiCompat
import java.util.UUID

class CollectionNameResolver(
    private val collectionDao: LibraryDao,
    private val collectionFormatter: CollectionFormatter
) {

    /**
     * Each change to the stored collection emits a new name. The DAO must return a stream and
     * every emitted entity must be non-null, or the !! throws.
     */
    fun getCollectionName(collectionUuid: UUID): Observable<String> {
        return collectionDao
            .observeCollection(collectionUuid)!!
            .map { entity ->
                formatCollectionName(entity!!)
            }
            .toObservable()
    }

    private fun formatCollectionName(entity: CollectionEntity): String {
        val collectionName = collectionFormatter.formatCollection(
            CollectionOrAllName.create(entity.uuid, entity.name)
        )
        return EmojiCompat.get().processSafely(collectionName).toString()
    }
}
