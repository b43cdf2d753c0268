/*
 * Deletes selected collection items off the calling thread. The set is split into UUID lists by
 * item type, and each list goes to its own DeleteDao call under the current transaction value. The
 * stored line data of every handled UUID is then removed. Nothing reports back when the work
 * finishes.
 */
package app.collection.mapping

import androidx.lifecycle.ViewModel
import com.garmin.sync.TransactionKey
import app.library.entity.DeleteDao
import app.library.entity.TransactionValueStore
import schedulers.BackgroundExecutor
import linedata.LineDataStore
import ui.collection.collectionitems.ItemType
import ui.collection.collectionitems.UUIDAndItemType

class CollectionItemsDeleteViewModel(
    private val transactionDao: TransactionValueStore,
    private val deleteDao: DeleteDao,
    private val lineDataStore: LineDataStore
) : ViewModel() {
    fun deleteItems(itemsToDelete: Set<UUIDAndItemType>) {
        BackgroundExecutor.getInstance().execute {
            // Read inside the queued task, so it is the value current when the work runs, not when
            // deleteItems was called.
            val currentTransactionId = transactionDao.getValue(TransactionKey.CURRENT)

            // Filter the items by their ItemType
            val waypointUuids = itemsToDelete.filter { it.itemType == ItemType.WAYPOINT }.map { it.uuid }
            val trackUuids = itemsToDelete.filter { it.itemType == ItemType.TRACK }.map { it.uuid }
            val routeUuids = itemsToDelete.filter { it.itemType == ItemType.ROUTE }.map { it.uuid }
            val courseUuids = itemsToDelete.filter { it.itemType == ItemType.COURSE }.map { it.uuid }
            val activityUuids = itemsToDelete.filter { it.itemType == ItemType.ACTIVITY }.map { it.uuid }

            // Call the appropriate delete method for each item type
            deleteDao.purgeDeletes(waypointUuids, currentTransactionId)
            deleteDao.clearDeletedObjects(trackUuids, currentTransactionId)
            deleteDao.deleteCollectionsImmediate(routeUuids, currentTransactionId)
            deleteDao.removeDeletedObjects(courseUuids, currentTransactionId)
            deleteDao.deleteActivitiesImmediate(activityUuids, currentTransactionId)

            // Built only from the five typed lists, so an item of any other type gets neither a
            // DAO delete nor a line data removal.
            val allUuids = waypointUuids + trackUuids + routeUuids + courseUuids + activityUuids

            // Drop the stored line data of every deleted item
            allUuids.forEach { uuid ->
                lineDataStore.delete(uuid)
            }
        }
    }
}
