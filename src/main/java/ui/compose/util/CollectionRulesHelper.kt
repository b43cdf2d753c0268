/*
 * Decides which stored lines, waypoints and library items belong to a rule-based collection, and
 * manages the rules kept for each collection. Rules are grouped by kind (device, location, item
 * types, date range), and an item passes only when it satisfies every kind present.
 * applyCollectionRulesOnItems runs filterLines and filterWaypoints over what the library DAO
 * returns and writes a tag that links each match to the collection. createCollectionWithRules
 * builds a sample collection from the first device, today's date, a course type and an area around
 * the last known location, and it saves the collection before its rules. The remaining methods
 * pass rule edits and observation straight to the rule store.
 */
package ui.compose.util

import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.DbCoordinateSystem
import com.garmin.sync.TransactionKey
import app.device.CompositeDevice
import geo3.GeoRect2
import geo3.containsPoint
import geo3.isValid
import geo3.offsetRect
import geo3.toGeoPoint2dDegrees
import kotlinx.coroutines.flow.Flow
import app.library.entity.CollectionEntity
import app.library.entity.CollectionRule
import app.library.entity.CollectionRuleStore
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.library.entity.PartHistory
import app.library.entity.TagEntity
import app.library.entity.TagInfo
import app.library.entity.TransactionValueStore
import app.library.entity.WaypointEntity
import location.ExploreLocationManager
import app.collection.mapping.toItemType
import app.collection.mapping.toObjectType
import device.unit.UnitId
import app.ui.endOfDay
import app.ui.toGeoPoint
import app.ui.startOfDay
import app.ui.toRecordSummary
import app.ui.uuidToId
import ui.compose.saved.library.LibraryItemModel
import java.util.Date
import java.util.UUID

/**
 * Holds no state of its own beyond the injected stores, so every result depends on what the DAOs
 * return at call time.
 */
class CollectionRulesHelper(
    private val collectionDao: LibraryDao,
    private val transactionDao: TransactionValueStore,
    private val collectionRulesDao: CollectionRuleStore,
    private val devicesDao: GcmCacheDevicesDao,
    private val exploreLocationManager: ExploreLocationManager
) {

    companion object {
        /**
         * Fixed identifier shared by createCollectionWithRules, which saves the sample collection
         * under it, and applyCollectionRulesTest, which reads that collection's rules back.
         */
        private const val COLLECTION_WITH_RULES_UUID = "349b08a8-6f4e-11ed-a1eb-0242ac120002"
    }

    /**
     * Apply collection rules on Lines and Waypoints filtering it using [collectionRules]
     * and add them to collection with [collectionUuid] if they meet the rules
     */
    suspend fun applyCollectionRulesOnItems(
        collectionUuid: UUID,
        collectionRules: List<CollectionRule>
    ) {
        // With no rules nothing is tagged. Both filters would also return empty lists here, so
        // this check only skips the database reads.
        if (collectionRules.isEmpty()) {
            return
        }

        // One transaction id is read up front and stamped on every tag written in this call.
        val transactionId = transactionDao.fetchValue(TransactionKey.CURRENT).toInt()
        val allLines = collectionDao.fetchAllLines()
        // The non-null entries from fetchAllCollections are passed to filterWaypoints as
        // waypoints, and a null result counts as an empty list.
        val allWaypoints = collectionDao.fetchAllCollections().orEmpty().filterNotNull()
        // Run a filter on all lines and waypoints
        val filteredLines = filterLines(allLines, collectionRules)
        val filteredWaypoints = filterWaypoints(allWaypoints, collectionRules)
        // We got all the filtered Waypoints and Lines, wrap them into TagEntity and add them to the Tag table
        val waypointTags = filteredWaypoints.map { waypoint ->
            TagEntity(
                collectionUuid,
                waypoint.uuid,
                TagInfo(
                    PartHistory(Date(), transactionId),
                    false,
                    CollectionObjectReference.Type.POINT
                )
            )
        }
        // Line tags take their object type from the line's own type, while waypoint tags are
        // always typed POINT. Each tag gets a fresh Date and a false flag in its TagInfo.
        val lineTags = filteredLines.map { line ->
            TagEntity(
                collectionUuid,
                line.uuid,
                TagInfo(
                    PartHistory(Date(), transactionId),
                    false,
                    line.lineType.toItemType().toObjectType()
                )
            )
        }
        // In the list given to updateTags, waypoint tags come first, followed by line tags.
        val entities = waypointTags + lineTags
        collectionDao.updateTags(entities)
    }

    /**
     * Filters items already mapped to LibraryItemModel. Unlike filterLines and filterWaypoints, an
     * empty rule list leaves every rule null, so all items are returned unchanged.
     */
    suspend fun filterLibraryItems(
        libraryItems: List<LibraryItemModel>,
        collectionRules: List<CollectionRule>
    ): List<LibraryItemModel> {

        // Only the first rule of each kind counts, and later rules of the same kind are ignored.
        // Example: with rules [DeviceRule{u1}, DeviceRule{u2}], only items whose id maps to u1
        // match.
        val deviceRule = collectionRules.filterIsInstance<CollectionRule.DeviceRule>().firstOrNull()
        val locationRule = collectionRules.filterIsInstance<CollectionRule.Location2>().firstOrNull()
        val typesRule = collectionRules.filterIsInstance<CollectionRule.ItemTypes>().firstOrNull()
        val dateRule = collectionRules.filterIsInstance<CollectionRule.DateRange>().firstOrNull()

        // An item passes when every rule present accepts it. A COURSE type rule also admits TRACK
        // and ROUTE items. The date check is inclusive at both ends, so an item created exactly at
        // endDate still passes.
        return libraryItems.filter {
            (deviceRule == null || deviceRule.unitIds.contains(it.uuid.uuidToId())) &&
                    (locationRule == null || locationRule.toRecordSummary().containsPoint(it.centerPoint.toGeoPoint2dDegrees())) &&
                    (typesRule == null
                            // case where rule type contains course so we can add tracks or routes to it
                            || (typesRule.types.contains(CollectionObjectReference.Type.COURSE) &&
                            listOf(
                                CollectionObjectReference.Type.TRACK,
                                CollectionObjectReference.Type.ROUTE
                            ).contains(it.type.toObjectType()))
                            || typesRule.types.contains(it.type.toObjectType())
                            ) &&
                    (dateRule == null || (it.dateCreated in dateRule.startDate..dateRule.endDate))
        }
    }

    /**
     * Reads the rules stored under the constant collection UUID and applies them to a collection
     * built from the same UUID string, so the matches are tagged into that collection.
     */
    suspend fun applyCollectionRulesTest() {
        val mockCollectionUuid = UUID.fromString("349b08a8-6f4e-11ed-a1eb-0242ac120002")

        val collectionUUID: UUID = UUID.fromString(COLLECTION_WITH_RULES_UUID)
        val collectionRules = collectionRulesDao.getRules(collectionUUID)

        applyCollectionRulesOnItems(mockCollectionUuid, collectionRules)
    }

    /**
     * Apply multiple filters over [allLines] and return the result
     */
    fun filterLines(
        allLines: List<LineEntity>,
        collectionRules: List<CollectionRule>
    ): List<LineEntity> {
        // An empty rule list yields no lines rather than all lines, so a collection with no rules
        // never receives every line.
        if (collectionRules.isEmpty()) {
            return emptyList()
        }
        val deviceRule = collectionRules.filterIsInstance<CollectionRule.DeviceRule>().firstOrNull()
        val locationRule = collectionRules.filterIsInstance<CollectionRule.Location2>().firstOrNull()
        val typesRule = collectionRules.filterIsInstance<CollectionRule.ItemTypes>().firstOrNull()
        val dateRule = collectionRules.filterIsInstance<CollectionRule.DateRange>().firstOrNull()

        // Lines are matched on the unit id derived from their uuid, the point from toGeoPoint,
        // their mapped object type and creationDate. Unlike filterLibraryItems, a COURSE rule here
        // matches only lines whose type maps to COURSE.
        return allLines.filter {
            (deviceRule == null || deviceRule.unitIds.contains(it.uuid.uuidToId())) &&
                    (locationRule == null || locationRule.toRecordSummary().containsPoint(it.toGeoPoint())) &&
                    (typesRule == null || typesRule.types.contains(it.lineType.toItemType().toObjectType())) &&
                    (dateRule == null || (it.creationDate in dateRule.startDate..dateRule.endDate))
        }
    }

    /**
     * Apply multiple filters over [allWaypoints] and return the result
     */
    fun filterWaypoints(
        allWaypoints: List<WaypointEntity>,
        collectionRules: List<CollectionRule>
    ): List<WaypointEntity> {
        // As in filterLines, an empty rule list returns no waypoints rather than all of them.
        if (collectionRules.isEmpty()) {
            return emptyList()
        }
        val deviceRule = collectionRules.filterIsInstance<CollectionRule.DeviceRule>().firstOrNull()
        val locationRule = collectionRules.filterIsInstance<CollectionRule.Location2>().firstOrNull()
        val typesRule = collectionRules.filterIsInstance<CollectionRule.ItemTypes>().firstOrNull()
        val dateRule = collectionRules.filterIsInstance<CollectionRule.DateRange>().firstOrNull()

        // The type check does not look at the waypoint itself. If a type rule is present, either
        // every waypoint passes (its set holds POINT) or none does. Example: a rule holding only
        // COURSE, as createCollectionWithRules builds, drops all waypoints.
        return allWaypoints.filter {
            (deviceRule == null || deviceRule.unitIds.contains(it.uuid.uuidToId())) &&
                    (locationRule == null || locationRule.toRecordSummary().containsPoint(it.toGeoPoint())) &&
                    (typesRule == null || typesRule.types.contains(CollectionObjectReference.Type.POINT)) &&
                    (dateRule == null || (it.creationDate in dateRule.startDate..dateRule.endDate))
        }
    }

    suspend fun createCollectionWithRules() {

        // DEVICE RULE: set to 1 connected device
        val connectedDevices = devicesDao.A()
        // With an empty device list the method returns before anything is saved, so no collection
        // or rules are created.
        val firstDevice: CompositeDevice = connectedDevices.firstOrNull() ?: return

        val transactionId = transactionDao.fetchValue(TransactionKey.CURRENT).toInt()

        // LOCATION RULE: Set it to last known location of approximate 5km2
        val lastKnownPoint = exploreLocationManager.lastKnownPoint.let { point ->
            if (!point.isValid()) {
                // An invalid last known point becomes null, so no area and no location rule are
                // built from it.
                null
            } else {
                point
            }
        }
        val fiveKmRect: GeoRect2? = lastKnownPoint?.let { point ->
            point.offsetRect(5.0)
        }

        val collectionUUID: UUID = UUID.fromString(COLLECTION_WITH_RULES_UUID)
        val collection = CollectionEntity(
            uuid = collectionUUID,
            name = "Collection With Rules",
            metadataPart = PartHistory(Date(), transactionId, false)
        )

        // The device rule holds only the first device's unit id.
        val unitIdRuleSet: Set<UnitId> = setOf(firstDevice.unitId)
        val deviceRule = CollectionRule.DeviceRule(collection.uuid, unitIdRuleSet)
        // DATE RULE: set to current date
        val dateRule = CollectionRule.DateRange(
            collection.uuid,
            startDate = startOfDay(Date()),
            endDate = endOfDay(Date())
        )
        // Sample test filter for item types
        val typeRule = CollectionRule.ItemTypes(collection.uuid, setOf(CollectionObjectReference.Type.COURSE))


        // This is null when there is no valid location. listOfNotNull then drops it and leaves
        // three rules: device, date and type.
        val locationRuleNullable = fiveKmRect?.run {
            CollectionRule.Location2(
                collection.uuid,
                // NW
                nwLatitude = northWest.latitudeDegrees,
                nwLongitude = northWest.longitudeDegrees,
                // SE
                seLatitude = southEast.latitudeDegrees,
                seLongitude = southEast.longitudeDegrees,
                coordinateSystem = DbCoordinateSystem.WGS84,
            )
        }
        val collectionRules: List<CollectionRule> = listOfNotNull(
            deviceRule,
            dateRule,
            typeRule,
            locationRuleNullable
        )
        // Add collection to dao so we can start adding rules to it
        collectionDao.updateCollections(listOf(collection))
        collectionRulesDao.setRules(
            collection.uuid,
            collectionRules.toSet()
        )
    }

    /**
     * Removes rules for a given collection.
     *
     * @param collectionUUID The UUID of the collection.
     * @param rulesToRemove The list of rules to remove.
     */
    suspend fun deleteRulesForCollection(
        collectionUUID: UUID,
        rulesToRemove: List<CollectionRule>
    ) {
        // Each rule is deleted with its own store call, in list order. An empty list makes no
        // calls.
        rulesToRemove.forEach {
            collectionRulesDao.deleteRule(collectionUUID, it)
        }
    }

    /**
     * Adds or updates the rules for a given collection.
     *
     * @param collectionUUID The UUID of the collection.
     * @param rulesToAddOrUpdate The list of rules to add or update.
     */
    suspend fun addOrUpdateCollectionRules(
        collectionUUID: UUID,
        rulesToAddOrUpdate: List<CollectionRule>
    ) {
        // toSet drops duplicate rules, so the store receives each equal rule only once.
        collectionRulesDao.setRules(collectionUUID, rulesToAddOrUpdate.toSet())
    }

    /**
     * Observes the rules for a given collection.
     *
     * @param collectionUUID The UUID of the collection.
     * @return A flow that emits the list of rules whenever they are updated.
     */
    fun observeCollectionRules(collectionUUID: UUID): Flow<List<CollectionRule>> {
        // Returns the store's flow as is, with no mapping or buffering added here.
        return collectionRulesDao.observeRules(collectionUUID)
    }
}
