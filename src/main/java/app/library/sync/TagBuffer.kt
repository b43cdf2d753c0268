package app.library.sync

import app.library.entity.GeoItemBase
import app.library.entity.LibraryDao
import app.library.entity.TagEntity
import logging.Logger2
import kotlinx.coroutines.runBlocking
import java.util.UUID

/**
 * Buffer class to store tags and properly write them.
 */
internal class TagBuffer<D : GeoItemBase> {

    /**
     * At most one pending tag per item and collection, kept by addTag.
     */
    private val pendingTags = hashMapOf<UUID, ArrayList<TagEntity>>()

    /**
     * Adds new tag at the end of the pending list of its item,
     * replacing a pending tag of the same item and collection.
     */
    fun addTag(tag: TagEntity) {
        val tagList = pendingTags[tag.taggedItem]
            ?.apply {
                // Allow tag to be updated by clearing same collection before adding
                firstOrNull { it.collection == tag.collection }?.let { remove(it) }
            }
            ?: arrayListOf<TagEntity>().also { pendingTags[tag.taggedItem] = it }
        tagList.add(tag)
    }

    /**
     * Removes matching pending tags, then writes the given TagEntity rows.
     */
    fun writeTags(collectionDao: LibraryDao, tags: List<TagEntity>) {
        // Given tags are inserted even if none of them were pending.
        if (tags.isEmpty()) return
        tags.map { removeTag(it); it }.apply {
            saveTags(collectionDao, this)
        }
    }

    private fun saveTags(collectionDao: LibraryDao, tags: List<TagEntity>) {
        if (tags.isEmpty()) return
        runBlocking { collectionDao.insertTags(tags) }
    }

    /**
     * Writes the pending tags of the given items whose collection exists,
     * logs the others and drops all pending tags of these items.
     */
    fun writeRemovedCollectionTags(collectionDao: LibraryDao, collectionUuids: Set<UUID>, dataList: List<D>) {
        val tags = arrayListOf<TagEntity>()
        dataList.forEach { item ->
            val itemTags = pendingTags[item.uuid] ?: return@forEach
            val existingTags = itemTags.filter { tag ->
                collectionUuids.contains(tag.collection)
            }
            tags.addAll(existingTags)
            // What is left are tags whose collection is not in collectionUuids.
            itemTags.removeAll(existingTags)
            itemTags.forEach {
                Logger2.log("TagEntity (item: %s, name: \"%s\") references collection %s which does not exist", it.taggedItem, item.name, it.collection)
            }
            // Drops the item's entry, so unmatched tags are logged once and never written.
            pendingTags.remove(item.uuid)
        }
        // One insert for all items; skipped when nothing matched.
        saveTags(collectionDao, tags)
    }

    private fun removeTag(tag: TagEntity) {
        pendingTags[tag.taggedItem]?.run {
            // Only the first matching tag is removed, which is enough because addTag keeps one per
            // collection.
            firstOrNull { it.collection == tag.collection }?.let {
                remove(it)
                // Dropping an emptied entry keeps isEmpty() accurate.
                if(isEmpty()) pendingTags.remove(tag.taggedItem)
            }
        }
    }

    fun isEmpty() = pendingTags.isEmpty()

    fun logPendingTags() {
        // Only logs; pending tags stay in the buffer.
        pendingTags.values.flatten().forEach {
            Logger2.log("Pending TagEntity not written: collection: %s, item: %s", it.collection, it.taggedItem)
        }
    }
}
