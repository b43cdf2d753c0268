/*
 * Names the contexts a map view can be set up for, from the main map to GPX repositioning.
 */
package ui.map

enum class MapViewConfiguration {
    MainMap,
    WaypointDetails,
    LineDetail,
    PointDetails,
    MessageDetails,
    CollectionDetails,
    PositionDetails,
    SelectPoint,
    Playback,
    RepositionGpx
}
