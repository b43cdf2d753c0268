/*
 * Builds tag records that link library items to collections, writes them through the library DAO,
 * and exposes flows for a collection's name and for the collection UUIDs tied to an item. All
 * three write paths stamp every tag in a batch with one shared PartHistory, built from the current
 * date, the current transaction value and a false flag. Each tag pairs a collection UUID with an
 * item UUID and a CollectionObjectReference.Type. addItemsToCollectionAsync hands the write to an
 * RxJava io thread and returns at once, while the two suspend functions write in the caller's
 * coroutine with updateTags rather than insertTags.
 */
package ui.collection

import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.sync.TransactionKey
import app.library.entity.LibraryDao
import app.library.entity.PartHistory
import app.library.entity.TagEntity
import app.library.entity.TagInfo
import app.library.entity.TransactionValueStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.runBlocking
import library.CollectionItemsAdded
import ui.collection.collectionitems.CollectionItemModel
import ui.collection.collectionitems.ItemType
import ui.compose.saved.library.LibraryItemModel
import java.util.ArrayList
import java.util.Date
import java.util.UUID

class CollectionUtils(
    private val transactionDao: TransactionValueStore,
    private val collectionDao: LibraryDao
) {
    /**
     * Returns a [CollectionItemsAdded] indicating how many items are being added. Logic
     * is launched in the background
     * @param collectionItems [List] of [CollectionItemModel] items to add to the collection.
     * @param addToCollectionUuid to add items to
     * @return [CollectionItemsAdded] indicating how many items are being added.
     */
    fun addItemsToCollectionAsync(
        collectionItems: List<CollectionItemModel>,
        addToCollectionUuid: UUID
    ): CollectionItemsAdded {
        // The write is only scheduled here, so the count returned below is the input size, not a
        // confirmed result, and an exception on the io thread never reaches the caller.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect {
            writeItemsToCollection(addToCollectionUuid, collectionItems)
        }
        return CollectionItemsAdded(collectionItems.size, addToCollectionUuid)
    }

    fun getCollectionName(uuid: UUID): Flow<String> {
        // The DAO result is mapped to the collection's name and then turned into a coroutine Flow
        // by asFlow; a null stream or a null emitted collection throws NullPointerException
        // through the !! operators.
        val collectionFlow = collectionDao.observeCollection(uuid)!!.map { it!!.name }

        return collectionFlow.asFlow()
    }

    fun getCollectionsForGivenItem(itemUuid: UUID): Flow<List<UUID>> {
        val objects = collectionDao.observeObjectsByUuid(itemUuid)!!

        // Each emitted list becomes the UUIDs of its elements; a null list or null element throws
        // instead of being skipped.
        return objects.map { list -> list!!.map { it!!.uuid } }
    }

    private fun writeItemsToCollection(uuid: UUID, list: List<CollectionItemModel>) {
        // One PartHistory is created per call and reused by every tag, so all tags in the batch
        // share the same timestamp and transaction number, which is narrowed to Int by toInt().
        val partHistory =
            PartHistory(Date(), transactionDao.getValue(TransactionKey.CURRENT).toInt(), false)
        val tagEntities = list.map {
            // This when is exhaustive over ItemType, with WAYPOINT mapping to POINT; a new
            // ItemType needs a branch both here and in addLibraryItemsToCollection.
            val type = when (it.itemType) {
                ItemType.WAYPOINT -> CollectionObjectReference.Type.POINT
                ItemType.TRACK -> CollectionObjectReference.Type.TRACK
                ItemType.ROUTE -> CollectionObjectReference.Type.ROUTE
                ItemType.COURSE -> CollectionObjectReference.Type.COURSE
                ItemType.ACTIVITY -> CollectionObjectReference.Type.ACTIVITY
            }
            TagEntity(
                uuid, it.uuid, TagInfo(
                    partHistory,
                    false, type
                )
            )
        }
        // This runs on a plain scheduler thread rather than in a coroutine, so runBlocking is
        // needed to call the suspend insertTags, and it holds that io thread until the insert
        // finishes.
        runBlocking { collectionDao.insertTags(tagEntities) }
    }

    suspend fun addLibraryItemsToCollection(
        collectionLibraryItems: List<LibraryItemModel>,
        collectionUuid: UUID
    ) {
        val partHistory =
            PartHistory(Date(), transactionDao.fetchValue(TransactionKey.CURRENT).toInt(), false)
        val tagEntities = collectionLibraryItems.map {
            val type = when (it.type) {
                ItemType.WAYPOINT -> CollectionObjectReference.Type.POINT
                ItemType.TRACK -> CollectionObjectReference.Type.TRACK
                ItemType.ROUTE -> CollectionObjectReference.Type.ROUTE
                ItemType.COURSE -> CollectionObjectReference.Type.COURSE
                ItemType.ACTIVITY -> CollectionObjectReference.Type.ACTIVITY
            }
            TagEntity(
                collectionUuid, it.uuid, TagInfo(
                    partHistory,
                    false, type
                )
            )
        }
        // Unlike the async path, this batch goes through updateTags rather than insertTags.
        collectionDao.updateTags(tagEntities)
    }

    suspend fun addLibraryItemsToCollections(
        collectionLibraryItems: List<Pair<UUID, CollectionObjectReference.Type>>,
        collectionUuids: List<UUID>
    ) {
        val partHistory = PartHistory(
            Date(),
            transactionDao.fetchValue(TransactionKey.CURRENT).toInt(),
            false
        )
        // Every item is paired with every collection, item by item, so 2 items and 3 collections
        // give 6 tags, and an empty list on either side gives an empty update.
        val tagEntities = ArrayList<TagEntity>()
        collectionLibraryItems.forEach { itemPair ->
            val subList = collectionUuids.map {
                TagEntity(
                    it,
                    itemPair.first,
                    TagInfo(partHistory, false, itemPair.second)
                )
            }
            tagEntities.addAll(subList)
        }

        collectionDao.updateTags(tagEntities)


    }
}
