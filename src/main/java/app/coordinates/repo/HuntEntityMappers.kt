/*
 * Converts a list of collection rule entities into one CollectionRule stamped with the given
 * collection UUID, and returns null when the list is empty. Date-range and location lists keep
 * only their last element. Item-type and device lists merge every element's value into a set.
 */
package app.coordinates.repo

import app.library.entity.CollectionDateRangeRuleEntity
import app.library.entity.CollectionDeviceRuleEntity
import app.library.entity.CollectionItemTypeRuleEntity
import app.library.entity.CollectionLocationRuleEntity
import app.library.entity.CollectionRule
import java.util.UUID

fun List<CollectionDateRangeRuleEntity>.toSessionEntity(collectionUuid: UUID): CollectionRule.DateRange? =
    if (isNotEmpty()) {
        // Earlier entries are dropped, so a list of three ranges yields only the third range's
        // start and end dates.
        val rule = last()
        CollectionRule.DateRange(
            collection = collectionUuid,
            startDate = rule.startDate,
            endDate = rule.endDate
        )
    } else {
        null
    }

fun List<CollectionItemTypeRuleEntity>.toTrackingSet(collectionUuid: UUID): CollectionRule.ItemTypes? =
    if (isNotEmpty()) {
        // Duplicates collapse, so item types [A, B, A] become the set {A, B}.
        CollectionRule.ItemTypes(
            collection = collectionUuid,
            types = map { it.itemType }.toSet()
        )
    } else {
        null
    }

fun List<CollectionLocationRuleEntity>.toLineEntity(collectionUuid: UUID): CollectionRule.Location2? =
    if (isNotEmpty()) {
        // Both corners and the coordinate system are taken from this same last entry and are never
        // mixed across entries.
        val rule = last()
        CollectionRule.Location2(
            collection = collectionUuid,
            nwLatitude = rule.nwLatitude,
            nwLongitude = rule.nwLongitude,
            seLatitude = rule.seLatitude,
            seLongitude = rule.seLongitude,
            coordinateSystem = rule.coordinateSystem
        )
    } else {
        null
    }

fun List<CollectionDeviceRuleEntity>.toGroupEntity(collectionUuid: UUID): CollectionRule? =
    if (isNotEmpty()) {
        // The declared return type is the general CollectionRule?, but a non-empty list always
        // produces a DeviceRule whose unit IDs are de-duplicated by the set.
        CollectionRule.DeviceRule(
            collection = collectionUuid,
            unitIds = map { it.unitId }.toSet()
        )
    } else {
        null
    }
