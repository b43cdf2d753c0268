package mappick

import app.map.items.MapItem

/** Receives the item that the user tapped in the map pick list. */
interface MapPickItemListener {
    fun onMapItemClicked(item: MapItem)
}
