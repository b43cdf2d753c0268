package collectionrules

import app.library.entity.CollectionRule
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.DbCoordinateSystem
import java.util.Date
import java.util.UUID
import ui.compose.saved.collections.rules.CollectionRuleType
import ui.compose.saved.collections.rules.ItemType

/** The rules that are set. */
fun Iterable<CollectionRule?>.nonNullRules(): List<CollectionRule> = filterNotNull()

/** The kind of rule this is. */
val CollectionRule.type: CollectionRuleType
    get() = when (this) {
        is CollectionRule.DateRange -> CollectionRuleType.DATE
        is CollectionRule.DeviceRule -> CollectionRuleType.DEVICE
        is CollectionRule.ItemTypes -> CollectionRuleType.ITEM_TYPE
        is CollectionRule.Location2 -> CollectionRuleType.LOCATION
    }

/** The rule page's item type of a stored object type: points are waypoints, every line counts as a course. */
val CollectionObjectReference.Type.itemType: ItemType
    get() = if (this == CollectionObjectReference.Type.POINT) ItemType.WAYPOINT else ItemType.COURSE

/** A rule of the given kind with nothing chosen yet. */
fun defaultRule(type: CollectionRuleType): CollectionRule = when (type) {
    CollectionRuleType.ITEM_TYPE -> CollectionRule.ItemTypes(UUID.randomUUID(), emptySet())
    CollectionRuleType.DATE -> CollectionRule.DateRange(UUID.randomUUID(), Date(0), Date(0))
    CollectionRuleType.LOCATION -> CollectionRule.Location2(UUID.randomUUID(), 0.0, 0.0, 0.0, 0.0, DbCoordinateSystem.GCJ02)
    CollectionRuleType.DEVICE -> CollectionRule.DeviceRule(UUID.randomUUID(), emptySet())
}
