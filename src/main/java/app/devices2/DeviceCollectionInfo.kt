/*
 * Groups the active collection id, the available collections and the course support flag.
 */
package app.devices2

import optional.MaybeValue
import java.util.UUID

data class DeviceCollectionInfo(
    val activeCollection: MaybeValue<UUID>,
    val collectionList: List<CollectionItemModel2>,
    val isCoursesSupported: Boolean
)
