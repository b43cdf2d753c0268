package app.devices2

import dr.a_2
import java.util.UUID

/**
 * A data class, so equality and copy cover all three fields.
 */
data class DeviceCollectionInfo(
    val activeCollection: a_2<UUID>,
    val collectionList: List<CollectionItemModel2>,
    val isCoursesSupported: Boolean
)
