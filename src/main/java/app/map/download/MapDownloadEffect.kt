/*
 * Effects for the map download screen: dismiss it, or show region selection (with a flag for
 * needed zoom), download, help, search or waypoint views.
 */
package app.map.download

sealed class MapDownloadEffect {
	object DismissEffect: MapDownloadEffect()
	data class ShowRegionSelectionEffect(val needZoom: Boolean): MapDownloadEffect()
	object ShowDownloadEffect: MapDownloadEffect()
	object ShowHelpEffect: MapDownloadEffect()
	object ShowSearchEffect: MapDownloadEffect()
	object ShowWaypointEffect: MapDownloadEffect()
}
