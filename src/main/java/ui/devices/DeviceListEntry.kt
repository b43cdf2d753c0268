/*
 * Holds one list item model together with its paired flag.
 */
package ui.devices

class DeviceListEntry(
    val paired: Boolean,
    val model: DeviceListItemModel,
)
