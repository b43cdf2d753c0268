package mappick

/** Receives the item that the user tapped in the map pick list. */
interface MapPickItemListener {
    fun onMapItemClicked(item: MapPickItem)
}
