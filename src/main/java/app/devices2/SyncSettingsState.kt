/*
 * Snapshot of a device's sync settings screen: its primary and device collections, the current and
 * initial selections, and its display flags.
 */
package app.devices2

import ui.devices.DeviceListItemModel

data class SyncSettingsState(
    val device: DeviceListItemModel,
    val primaryCollection: CollectionItemModel2?,
    val deviceCollection: List<CollectionItemModel2>,
    val showSyncWarning: Boolean,
    val currentCollections: List<CollectionItemModel2>?,
    val initialCollections: List<CollectionItemModel2>?,
    val showCourses: Boolean,
)
