/*
 * Implements the hunt repository by pairing a store of hunt session links with the shared library
 * store. Reads take lines and collections from collectionDao, and session-to-line links from
 * roomDao. Writes go through saveLinesAndAddToHuntCollection, which creates a collection for a
 * session only when none is linked, upserts the participant lines, records links for newly
 * inserted lines and tags every participant into the collection. Every record written in one call
 * shares a single PartHistory stamp.
 */
package com.garmin.explore.library.database.dao

import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.LineType
import com.garmin.sync.TransactionKey
import device.unit.UnitId
import app.library.entity.CollectionEntity
import app.library.entity.CollectionWithTags
import app.library.entity.HuntRepository
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.library.entity.PartHistory
import app.library.entity.TagEntity
import app.library.entity.TagInfo
import app.library.entity.TransactionValueStore
import app.inreach.model.AssetSessionId
import app.inreach.model.assetTypeToCode
import app.inreach.model.trackingEventTypeToCode
import app.coordinates.repo.HuntCollectionEntity
import app.coordinates.repo.HuntLineEntity
import io.reactivex.Flowable
import java.util.Date
import java.util.UUID

/**
 * Holds no state of its own. Each call delegates to the injected stores, and upsertHunt passes
 * collectionDao and collectionTransaction into the interface's default method as arguments.
 */
class HuntCollectionDaoImpl(
    private val roomDao: HuntCollectionRoomDao,
    private val collectionTransaction: TransactionValueStore,
    private val collectionDao: LibraryDao,
) : HuntRepository {

    /**
     * Watches unremoved ACTIVITY and TRACK lines for the given uuid. It drops any line whose
     * lanviMexType or assetType is null, so subscribers only see lines that carry both codes.
     */
    override fun observeHuntLines(uuid: UUID): Flowable<List<LineEntity>> {
        return collectionDao
            .observeUnremovedLines(
                listOf(uuid),
                listOf(LineType.ACTIVITY, LineType.TRACK)
            )
            .map { lines -> lines.filter { it.lanviMexType != null && it.assetType != null } }
    }

    /**
     * Turns the session string into a UUID through AssetSessionId and reads the stored link rows.
     * Each row is mapped back with trackingIndex narrowed by toUByte, which keeps only the low 8
     * bits of the Int.
     */
    override suspend fun getHuntLinesBySession(sessionId: String): List<HuntRepository.HuntLine> {
        val huntSessionUuid = AssetSessionId(sessionId).toUuid()
        return roomDao.getHuntLines(huntSessionUuid).map {
            HuntRepository.HuntLine(
                sessionId = AssetSessionId(it.sessionUuid),
                trackingIndex = it.trackingIndex.toUByte(),
                lineUuid = it.lineUuid
            )
        }
    }

    /**
     * Emits the collections of the hunt sessions that appeared since the previous emission.
     */
    override fun observeHunts(): Flowable<List<CollectionWithTags>> {
        // Zips the session-id stream with a second subscription that skips its first list, giving
        // each list paired with the one after it. For example, the lists [A] then [A,B] give the
        // difference [B], so only B's collection is fetched. Unchanged or shrinking lists yield
        // nothing, and the sessions in the first list are never emitted.
        return Flowable
            .zip(
                roomDao.observeHuntSessionIds(),
                roomDao
                    .observeHuntSessionIds()
                    .skip(
                        1L
                    )
            ) { previousSessionIds, currentSessionIds ->
                previousSessionIds to currentSessionIds
            }
            .filter { (p, c) -> p != c }
            .map { (p, c) ->
                c - p
            }
            .filter { it.isNotEmpty() }
            .flatMapSingle { newSessionIds ->
                collectionDao.observeObjectsByUuids(newSessionIds)!!.map { it.filterNotNull() }
            }
    }

    /**
     * Converts the session string to a UUID with the same AssetSessionId step used by
     * getHuntLinesBySession, so stored keys match on reads.
     */
    override suspend fun upsertHunt(
        unitId: UnitId,
        huntSessionId: String,
        huntNameLazyProvider: suspend () -> String?,
        participantLines: List<HuntRepository.HuntParticipantLineInfo>
    ) {
        roomDao.saveLinesAndAddToHuntCollection(
            collectionDao = collectionDao,
            collectionTransaction = collectionTransaction,
            unitId = unitId,
            huntSessionId = AssetSessionId(huntSessionId).toUuid(),
            huntNameLazyProvider = huntNameLazyProvider,
            participantLines = participantLines
        )
    }

    /**
     * Applies the same two-code filter to a single line. Emissions missing either code are skipped
     * silently rather than raised as errors.
     */
    override fun observeHunt(uuid: UUID): Flowable<LineEntity> {
        return collectionDao.observeLine(uuid)
            .filter { it.assetType != null && it.lanviMexType != null }
    }

    interface HuntCollectionRoomDao {

        suspend fun insertHuntLines(huntLines: List<HuntLineEntity>)

        suspend fun insertHuntCollection(huntCollectionEntity: HuntCollectionEntity)

        fun observeHuntSessionIds(): Flowable<List<UUID>>

        suspend fun getHuntLines(huntSessionId: UUID): List<HuntLineEntity>

        /**
         * Returns hunt collection id for a given hunt session id
         */
        suspend fun findCollectionIdForSession(huntSessionId: UUID): UUID?

        suspend fun saveLinesAndAddToHuntCollection(
            collectionDao: LibraryDao,
            collectionTransaction: TransactionValueStore,
            unitId: UnitId,
            huntSessionId: UUID,
            huntNameLazyProvider: suspend () -> String?,
            participantLines: List<HuntRepository.HuntParticipantLineInfo>
        ) {
            // Reads the CURRENT transaction value once and converts it to Int. Together with the
            // current Date, it forms the stamp applied to the collection, every line and every tag
            // in this call.
            val transactionIdFromStore =
                collectionTransaction.fetchValue(TransactionKey.CURRENT).toInt()

            var huntCollectionUuid = findCollectionIdForSession(huntSessionId)
            val stamp = PartHistory(Date(), transactionIdFromStore)

            // Creates a collection only when the session has no link yet. The name provider runs
            // only in this branch, and a null name becomes an empty string.
            if (huntCollectionUuid == null) {
                val huntName = huntNameLazyProvider.invoke()
                val collection = CollectionEntity(
                    name = huntName.orEmpty(),
                    metadataPart = stamp
                )
                collectionDao.updateCollections(listOf(collection))
                insertHuntCollection(HuntCollectionEntity(huntSessionId, collection.uuid))
                huntCollectionUuid = collection.uuid
            }

            // Existing links decide between update and insert. For example, if L1 is already
            // linked and the participants are L1 and L2, then L1 is updated, L2 is inserted, and
            // only L2 gets a new HuntLineEntity.
            val huntLines = getHuntLines(huntSessionId)
            val huntLineIds = huntLines.map { it.lineUuid }

            val forInsert = participantLines.map { newLineEntity ->

                val key = newLineEntity.trackingIndex
                // Builds each line fresh, with creationDate and all part histories taken from the
                // shared stamp. An update therefore also overwrites creationDate.
                val line = LineEntity(newLineEntity.uuid, LineType.ACTIVITY).copy(
                    creationDate = stamp.editDate,
                    unitId = unitId,
                    name = newLineEntity.name,
                    colorIndex = newLineEntity.color.toInt(),
                    sport = newLineEntity.sport,
                    subSport = newLineEntity.subSport,
                    lanviMexType = newLineEntity.trackingType.trackingEventTypeToCode(),
                    assetType = newLineEntity.assetType.assetTypeToCode(),
                    summaryPartHistory = stamp,
                    displayPartHistory = stamp,
                    sportPartHistory = stamp,
                    statsPartHistory = stamp,
                    lanviMexPartHistory = stamp
                )

                // Keeps the tracking index next to its line so the link rows below can store it.
                key to line
            }

            // Lines already linked to this hunt are separated from those not linked yet
            val (forUpdate, forInsert2) = forInsert.partition {
                huntLineIds.contains(it.second.uuid)
            }

            collectionDao.updateLines(forUpdate.map { it.second })
            collectionDao.insertLines(forInsert2.map { it.second })

            insertHuntLines(
                forInsert2.map { (key, line) ->
                    HuntLineEntity(
                        sessionUuid = huntSessionId,
                        trackingIndex = key.toInt(),
                        lineUuid = line.uuid
                    )
                }
            )

            // Tags every participant, whether updated or inserted, with isRemovedFromCollection
            // set to false. At this point huntCollectionUuid is non-null because it was either
            // found or assigned above.
            collectionDao.updateTags(
                participantLines.map {
                    TagEntity(
                        collection = huntCollectionUuid!!,
                        taggedItem = it.uuid,
                        info = stamp.let {
                            TagInfo(
                                part = stamp,
                                isRemovedFromCollection = false,
                                objectType = CollectionObjectReference.Type.ACTIVITY
                            )
                        }
                    )
                }
            )
        }
    }
}
