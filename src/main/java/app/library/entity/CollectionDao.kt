/*
 * Declares storage access for which collection each unit belongs to: one active-collection record
 * per unit, plus list entries linking units to collections. The same data is offered as RxJava
 * streams, suspend calls and blocking calls. Writes return Completable or nothing.
 */
package app.library.entity

import device.unit.UnitId
import java.util.Date
import java.util.UUID
import optional.MaybeValue
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import transaction.TransactionIdRange

interface CollectionDao {

    /**
     * Flowable cannot emit null, so a missing active collection has to travel inside MaybeValue.
     */
    fun observeActiveCollection(unitId: UnitId): Flowable<MaybeValue<ActiveCollectionEntity>>

    suspend fun findUnitCollection(unitId: UnitId): ActiveCollectionEntity?

    fun getUnitIdsForCollections(collections: List<UUID>): List<UnitId>

    fun getTransactionHistorySnapshot(transactionIdRange: TransactionIdRange): List<UnitIdDate>

    fun getActiveCollectionNow(unitId: UnitId): ActiveCollectionEntity?

    fun observeCollectionListEntities(unitIds: List<UnitId>): Single<List<CollectionListEntity>>

    fun observeCollections(unitIds: List<UnitId>): Flowable<List<ActiveCollectionEntity>>

    /**
     * Gives the same pair as getCollectionsWithUnits, but delivered once through a Single.
     */
    fun observeCollectionsWithUnits(unitIds: List<UnitId>): Single<Pair<List<CollectionListEntity>, List<ActiveCollectionEntity>>>

    suspend fun getCollectionNamesForUnit(unitId: UnitId): List<Pair<CollectionListEntity, String?>>

    suspend fun deleteUnit(unitId: UnitId)

    fun getCollectionsWithUnits(unitIds: List<UnitId>): Pair<List<CollectionListEntity>, List<ActiveCollectionEntity>>

    fun clearUnitCollections(unitId: UnitId)

    /**
     * Unlike the nullable lookups, this returns a non-null entity; transactionId is -1L when the
     * caller omits it.
     */
    fun verifyActiveCollection(unitId: UnitId, transactionId: Long = -1L): ActiveCollectionEntity

    fun setActiveCollection(
        unitId: UnitId, collection: UUID,
        editDate: Date = Date(), derived: Boolean = false, disablePreviousCollection: Boolean = false): Completable

    fun insertUnits(units: List<ActiveCollectionEntity>)

    /**
     * When collection is omitted, each call draws a new random UUID; editDate is taken fresh on
     * each call.
     */
    fun updateCollectionListEntity(unitId: UnitId, collection: UUID = UUID.randomUUID(),
                                   isRemoved: Boolean, editDate: Date = Date(), derived: Boolean = false): Completable

    fun getTransactionHistory(transactionIdRange: TransactionIdRange): List<UnitIdDate>

    fun saveCollectionListEntity(collectionListEntity: CollectionListEntity)

    fun saveCollectionListEntities(collectionListEntities: List<CollectionListEntity>)

    fun replaceActiveCollection(activeCollection: ActiveCollectionEntity): ActiveCollectionEntity

}
