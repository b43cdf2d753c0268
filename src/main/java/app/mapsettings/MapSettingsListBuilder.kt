package app.mapsettings

import ui.map.mapsettings.MapSettingsAdapterItemModel

/**
 * Builds the rows of a map settings list in the order they are added. Spaces and separators carry their position
 * in the list, so two of them are never equal.
 */
class MapSettingsListBuilder private constructor() {
    private val items = mutableListOf<MapSettingsAdapterItemModel>()

    fun addItem(item: MapSettingsAdapterItemModel) {
        items.add(item)
    }

    fun addItemWithSeparator(item: MapSettingsAdapterItemModel) {
        addItem(item)
        addSeparator()
    }

    fun addSpace() {
        items.add(MapSettingsAdapterItemModel.Space(items.size))
    }

    fun addSeparator() {
        items.add(MapSettingsAdapterItemModel.Separator(items.size))
    }

    companion object {
        fun createDisplayItemList(build: MapSettingsListBuilder.() -> Unit): List<MapSettingsAdapterItemModel> =
            MapSettingsListBuilder().apply(build).items.toList()
    }
}
