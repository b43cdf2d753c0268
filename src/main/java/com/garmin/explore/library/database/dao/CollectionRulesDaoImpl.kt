/*
 * Stores and reads per-collection filter rules through Room, with one header row per collection in
 * coordinate_collection_rule and each rule kind in its own child table keyed by that header's
 * uuid. setRules first makes sure the header exists, or restamps it, and then hands the rule set
 * to the transactional addOrUpdateRulesForCollection, which rewrites the child tables. Reads go
 * through the same four child tables, found by a subquery on the header. getRules returns one
 * snapshot, and observeRules joins four live Room flows. The app.coordinates.repo extension
 * functions turn each table's rows back into CollectionRule values.
 */
package com.garmin.explore.library.database.dao

import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import app.coordinates.repo.toGroupEntity
import app.coordinates.repo.toLineEntity
import app.coordinates.repo.toSessionEntity
import app.coordinates.repo.toTrackingSet
import app.library.entity.CollectionDateRangeRuleEntity
import app.library.entity.CollectionDeviceRuleEntity
import app.library.entity.CollectionItemTypeRuleEntity
import app.library.entity.CollectionLocationRuleEntity
import app.library.entity.CollectionRule
import app.library.entity.CollectionRuleEntity
import app.library.entity.CollectionRuleStore
import app.library.entity.PartHistory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import java.util.Date
import java.util.UUID

/**
 * Adapts the Room DAO below to the CollectionRuleStore interface, so callers never touch entities
 * or rule uuids.
 */
class CollectionRulesDaoImpl(private val roomDao: CollectionRulesRoomDao) : CollectionRuleStore {

    /**
     * Room generates the annotated queries, while the methods with bodies run as single
     * transactions built from those queries.
     */
    @androidx.room.Dao
    interface CollectionRulesRoomDao {
        // Every rule type present in the set replaces the stored rules of that type.
        @Transaction
        suspend fun addOrUpdateRulesForCollection(
            collectionUuid: UUID,
            ruleUuid: UUID,
            partHistory: PartHistory,
            rules: Set<CollectionRule>
        ) {
            // Kinds missing from the set keep their stored rows. Each unit id of every DeviceRule
            // becomes its own row with a fresh uuid, so two DeviceRules holding [a, b] and [c]
            // give three rows sharing ruleUuid and partHistory. The delete runs first, so earlier
            // rows are not kept beside the new ones.
            if(rules.filterIsInstance<CollectionRule.DeviceRule>().isNotEmpty()) {
                deleteItemRules(ruleUuid)
                insertItemRules(rules.filterIsInstance<CollectionRule.DeviceRule>().map {
                    it.unitIds.map { id ->
                        CollectionDeviceRuleEntity(
                            UUID.randomUUID(),
                            ruleUuid,
                            partHistory,
                            id
                        )
                    }
                }.flatten())
            }
            if(rules.filterIsInstance<CollectionRule.DateRange>().isNotEmpty()) {
                deleteDateRule(ruleUuid)
                // Only the first DateRange in the set's iteration order is stored, because of
                // take(1), and any further DateRange values are ignored.
                insertDateRules(rules.filterIsInstance<CollectionRule.DateRange>().take(1).map {
                    CollectionDateRangeRuleEntity(
                        UUID.randomUUID(),
                        ruleUuid,
                        partHistory,
                        it.startDate,
                        it.endDate,
                    )
                })
            }
            if(rules.filterIsInstance<CollectionRule.Location2>().isNotEmpty()) {
                deleteBoundsRule(ruleUuid)
                // As with dates, only the first Location2 is kept. Its row stores both corners of
                // the box and the coordinate system.
                insertBoundsRules(rules.filterIsInstance<CollectionRule.Location2>().take(1).map {
                    CollectionLocationRuleEntity(
                        UUID.randomUUID(),
                        ruleUuid,
                        partHistory,
                        it.nwLatitude,
                        it.nwLongitude,
                        it.seLatitude,
                        it.seLongitude,
                        it.coordinateSystem
                    )
                })
            }
            if(rules.filterIsInstance<CollectionRule.ItemTypes>().isNotEmpty()) {
                deleteTypeRules(ruleUuid)
                // Each type of every ItemTypes rule is flattened into one row per type, mirroring
                // the device rule handling.
                insertTypeRules(rules.filterIsInstance<CollectionRule.ItemTypes>().map {
                    it.types.map { type ->
                        CollectionItemTypeRuleEntity(
                            UUID.randomUUID(),
                            ruleUuid,
                            partHistory,
                            type
                        )
                    }
                }.flatten())
            }
        }

        @Transaction
        suspend fun deleteRuleForCollection(
            collectionUuid: UUID,
            rule: CollectionRule
        ) {
            // With no header row, or a header without a uuid, the collection has nothing stored,
            // so the method returns without deleting anything.
            val uuid = getCollectionRule(collectionUuid)?: return
            val ruleUuid = uuid.uuid ?: return
            // The rule's kind alone selects the table. Every stored rule of that kind is cleared,
            // whatever values the passed rule carries.
            when(rule) {
                is CollectionRule.DateRange -> deleteDateRule(ruleUuid)
                is CollectionRule.ItemTypes -> deleteTypeRules(ruleUuid)
                is CollectionRule.Location2 -> deleteBoundsRule(ruleUuid)
                is CollectionRule.DeviceRule -> deleteItemRules(ruleUuid)
            }
        }

        @Transaction
        suspend fun getRulesForCollection(
            collectionUuid: UUID
        ): List<CollectionRule> {
            // The list order here is device, date, type, location. observeRules builds its list in
            // a different order, so callers should not rely on list positions.
            val group = getItemRules(collectionUuid).toGroupEntity(collectionUuid)
            val depth = getDateRules(collectionUuid).toSessionEntity(collectionUuid)
            val type = getTypeRules(collectionUuid).toTrackingSet(collectionUuid)
            val location = getBoundsRules(collectionUuid).toLineEntity(collectionUuid)
            return listOfNotNull(group, depth, type, location)
        }

        /**
         * Returns null when the collection has never had rules set. Both setRules and
         * deleteRuleForCollection use that null to branch.
         */
        @Query("SELECT * FROM coordinate_collection_rule WHERE coordinate_collection_uuid = :collectionUuid")
        suspend fun getCollectionRule(collectionUuid: UUID): CollectionRuleEntity?

        @Query("SELECT * FROM collection_device_rule where rule_uuid IN (SELECT coordinate_collection_rule_uuid FROM coordinate_collection_rule WHERE coordinate_collection_uuid = :collectionUuid)")
        fun observeItemRules(collectionUuid: UUID): Flow<List<CollectionDeviceRuleEntity>>

        /**
         * Every child query here and below uses the same subquery: rows whose rule_uuid belongs to
         * any header row of the given collection.
         */
        @Query("SELECT * FROM collection_device_rule where rule_uuid IN (SELECT coordinate_collection_rule_uuid FROM coordinate_collection_rule WHERE coordinate_collection_uuid = :collectionUuid)")
        suspend fun getItemRules(collectionUuid: UUID): List<CollectionDeviceRuleEntity>

        @Query("SELECT * FROM collection_devicetype_rule where rule_uuid IN (SELECT coordinate_collection_rule_uuid FROM coordinate_collection_rule WHERE coordinate_collection_uuid = :collectionUuid)")
        suspend fun getTypeRules(collectionUuid: UUID): List<CollectionItemTypeRuleEntity>

        @Query("SELECT * FROM collection_devicetype_rule where rule_uuid IN (SELECT coordinate_collection_rule_uuid FROM coordinate_collection_rule WHERE coordinate_collection_uuid = :collectionUuid)")
        fun observeTypeRules(collectionUuid: UUID): Flow<List<CollectionItemTypeRuleEntity>>

        @Query("SELECT * FROM collection_date_range_rule where rule_uuid IN (SELECT coordinate_collection_rule_uuid FROM coordinate_collection_rule WHERE coordinate_collection_uuid = :collectionUuid)")
        fun observeDateRules(collectionUuid: UUID): Flow<List<CollectionDateRangeRuleEntity>>

        @Query("SELECT * FROM collection_date_range_rule where rule_uuid IN (SELECT coordinate_collection_rule_uuid FROM coordinate_collection_rule WHERE coordinate_collection_uuid = :collectionUuid)")
        suspend fun getDateRules(collectionUuid: UUID): List<CollectionDateRangeRuleEntity>

        @Query("SELECT * FROM collection_bounded_by_rule where rule_uuid IN (SELECT coordinate_collection_rule_uuid FROM coordinate_collection_rule WHERE coordinate_collection_uuid = :collectionUuid)")
        suspend fun getBoundsRules(collectionUuid: UUID): List<CollectionLocationRuleEntity>

        @Query("SELECT * FROM collection_bounded_by_rule where rule_uuid IN (SELECT coordinate_collection_rule_uuid FROM coordinate_collection_rule WHERE coordinate_collection_uuid = :collectionUuid)")
        fun observeBoundsRules(collectionUuid: UUID): Flow<List<CollectionLocationRuleEntity>>

        /**
         * Counts header rows across all collections, not just one. setRules uses this count as the
         * transaction id.
         */
        @Query("SELECT COUNT(*) from coordinate_collection_rule")
        suspend fun getRuleCount(): Int?

        @Insert
        suspend fun insertItemRules(rules: List<CollectionDeviceRuleEntity>)

        @Insert
        suspend fun insertTypeRules(rules: List<CollectionItemTypeRuleEntity>)

        @Insert
        suspend fun insertDateRules(rules: List<CollectionDateRangeRuleEntity>)

        @Insert
        suspend fun insertBoundsRules(rules: List<CollectionLocationRuleEntity>)

        @Query("DELETE FROM collection_device_rule WHERE rule_uuid = :ruleUuid")
        suspend fun deleteItemRules(ruleUuid: UUID)

        @Query("DELETE FROM collection_devicetype_rule WHERE rule_uuid = :ruleUuid")
        suspend fun deleteTypeRules(ruleUuid: UUID)

        @Query("DELETE FROM collection_date_range_rule WHERE rule_uuid = :ruleUuid")
        suspend fun deleteDateRule(ruleUuid: UUID)

        @Query("DELETE FROM collection_bounded_by_rule WHERE rule_uuid = :ruleUuid")
        suspend fun deleteBoundsRule(ruleUuid: UUID)

        @Insert
        suspend fun insertRule(rule: CollectionRuleEntity)

        /**
         * Restamps an existing header so that each later setRules call records its edit date and
         * transaction id.
         */
        @Query("UPDATE coordinate_collection_rule SET edit_date = :editDate, transaction_id = :transactionId where coordinate_collection_rule_uuid = :ruleUuid")
        suspend fun updateRuleEditDate(ruleUuid: UUID, editDate: Date, transactionId: Int)
    }

    override suspend fun setRules(collection: UUID, rules: Set<CollectionRule>) {
        // An empty set returns at once, so it never clears stored rules. deleteRule is the way to
        // remove them.
        if(rules.isEmpty()) return
        val rule = roomDao.getCollectionRule(collection)
        val uuid = rule?.uuid
        // A null count is read as 0. For example, with three header rows in the table, the new
        // PartHistory carries transactionId 3.
        val count = roomDao.getRuleCount() ?: 0
        val part = PartHistory(Date(),count)

        val ruleUUID = uuid ?: UUID.randomUUID()
        // A collection without a header gets a new one under a random uuid. An existing header
        // keeps its uuid and only has its edit date and transaction id updated.
        if(uuid == null)
            roomDao.insertRule(CollectionRuleEntity(ruleUUID, collection, PartHistory(transactionId = count)))
        else
            roomDao.updateRuleEditDate(ruleUUID,part.editDate, part.transactionId)
        // This call comes after the header step, so the child rows always point at the header's
        // uuid.
        roomDao.addOrUpdateRulesForCollection(collection,ruleUUID,part, rules)
    }

    override fun observeRules(collectionUUID: UUID): Flow<List<CollectionRule>> {
        // The type arguments are written out so that combine picks its four-flow overload. combine
        // emits nothing until every flow has emitted once, and after that it rebuilds the whole
        // list whenever any one of the four tables changes.
        return combine<List<CollectionDeviceRuleEntity>, List<CollectionLocationRuleEntity>, List<CollectionItemTypeRuleEntity>, List<CollectionDateRangeRuleEntity>, List<CollectionRule>>(
            roomDao.observeItemRules(collectionUUID),
            roomDao.observeBoundsRules(collectionUUID),
            roomDao.observeTypeRules(collectionUUID),
            roomDao.observeDateRules(collectionUUID),
        ) { itemRules, boundsRules, typeRules, dateRules ->
            listOfNotNull(
                itemRules.toGroupEntity(collectionUUID),
                boundsRules.toLineEntity(collectionUUID),
                typeRules.toTrackingSet(collectionUUID),
                dateRules.toSessionEntity(collectionUUID),
            )
        }
    }

    /**
     * Delegates to the transactional DAO method, which looks up the header and clears only the
     * rule's own kind.
     */
    override suspend fun deleteRule(collection: UUID, rule: CollectionRule) {
        roomDao.deleteRuleForCollection(collection, rule)
    }

    /**
     * Returns a single snapshot read inside one transaction. Use observeRules to get updates.
     */
    override suspend fun getRules(collectionUUID: UUID): List<CollectionRule> {
        return roomDao.getRulesForCollection(collectionUUID)
    }
}
