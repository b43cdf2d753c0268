/*
 * Row models for the active collection list; only Collection carries data, and the others are
 * singletons compared by identity.
 */
package ui.devices.activecollection2

import app.devices2.CollectionItemModel2

sealed class ActiveCollectionListModel {
    object Header : ActiveCollectionListModel()

    object Spacer : ActiveCollectionListModel()

    data class Collection(
        val model: CollectionItemModel2,
        val isActive: Boolean
    ) : ActiveCollectionListModel()

    /** Warning shown when any collection exceeds the device limits. */
    object Notice : ActiveCollectionListModel()

    object Footer : ActiveCollectionListModel()
}
