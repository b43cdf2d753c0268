/*
 * Immutable record linking a rule UUID to one collection object type and a part history.
 */
package app.library.entity

import com.garmin.explore.library.datastore.CollectionObjectReference
import java.util.UUID

data class CollectionItemTypeRuleEntity(
    val uuid: UUID,
    val rule: UUID,
    val partHistory: PartHistory,
    val itemType: CollectionObjectReference.Type
)
