package app.dialog

import app.library.entity.CollectionEntity
import app.library.entity.LibraryDao
import app.playservices.processSafely
import rs.q_2
import ui.collection.CollectionOrAllName
import ui.stringformat.CollectionFormatter
import androidx.emoji2.text.EmojiCompat
import java.util.UUID

class CollectionNameResolver(
    private val collectionDao: LibraryDao,
    private val collectionFormatter: CollectionFormatter
) {

    /**
     * Each emission of the observed collection is formatted into a name.
     */
    fun getCollectionName(collectionUuid: UUID): q_2<String> {
        return collectionDao
            .observeCollection(collectionUuid)!!
            .V { entity ->
                formatCollectionName(entity!!)
            }
            .y0()
    }

    private fun formatCollectionName(entity: CollectionEntity): String {
        val collectionName = collectionFormatter.formatCollection(
            CollectionOrAllName.create(entity.uuid, entity.name)
        )
        // The formatted name passes through processSafely and is returned as a String.
        return EmojiCompat.get().processSafely(collectionName).toString()
    }
}
