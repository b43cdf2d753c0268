/*
 * Declares storage operations for delete records. Records can be read by uuid, by object type or
 * by a transaction window, and inserted from sync line digests. Other calls remove objects,
 * activities or collections, or purge records, under a Long transaction id. Lookups come in
 * suspend, Single-returning and blocking forms.
 */
package app.library.entity

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.library.datastore.DeleteObjectType
import java.util.UUID

interface DeleteDao {
    suspend fun fetchDeletes(uuids: List<UUID?>?): List<DeleteEntity?>?

    fun observeDeletes(uuids: List<UUID?>?, vararg objectTypes: DeleteObjectType): io.reactivex.Single<List<DeleteEntity?>?>?

    fun getDeletesImmediate(uuids: List<UUID?>?, vararg objectTypes: DeleteObjectType = DeleteObjectType.values()): List<DeleteEntity?>?

    fun getAllDeletes(vararg objectTypes: DeleteObjectType): List<DeleteEntity?>?

    fun getDeletesInRange(objectTypes: Array<DeleteObjectType>, minTran: Long, maxTran: Long): List<DeleteEntity?>?

    fun purgeDeletes(uuids: List<UUID>, transactionId: Long)

    /**
     * Takes a non-null uuid list, unlike deleteActivitiesImmediate and removeDeletedObjects below,
     * whose lists may be null.
     */
    fun deleteObjectsImmediate(uuids: List<UUID>, transactionId: Long)

    /**
     * Callers that leave out deleteFromDevice pass true.
     */
    fun deleteActivitiesImmediate(uuids: List<UUID?>?, transactionId: Long, deleteFromDevice: Boolean = true)

    fun removeDeletedObjects(uuids: List<UUID?>?, transactionId: Long)

    fun clearDeletedObjects(uuids: List<UUID>, transactionId: Long)

    /**
     * Same shape as deleteObjectsImmediate, but for collection uuids.
     */
    fun deleteCollectionsImmediate(uuids: List<UUID>, transactionId: Long)

    /**
     * Takes the Delete entries of a sync line digest. The list and its entries may both be null.
     */
    suspend fun insertDeletes(deletes: List<ExploreLibrarySyncService.LineDigest.LineDigestEntry.Delete?>?, transactionId: Long)
}
