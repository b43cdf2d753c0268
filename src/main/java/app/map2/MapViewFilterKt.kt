/*
 * Picks the starting filter for each map overlay from the screen's MapViewConfiguration. Only the
 * main map starts with active lines and messages shown, while playback and point-selection screens
 * start mostly empty. Most of these functions use when without an else branch, so a new
 * configuration must be added to each of them before the code compiles. The message filter has an
 * else branch instead, which sends any unlisted configuration to ShowNoMessages.
 */
package app.map2

import app.map2.MapActiveLines.ActiveLinesFilter
import app.map2.MessageAnnotationProvider.MessageFilter
import ui.map.MapInReachTrackPoints
import ui.map.MapLinePoints.LinePointFilter
import ui.map.MapLines
import ui.map.MapViewConfiguration
import ui.map.MapWaypoints.WaypointFilter

/**
 * Only the main map starts with every active line shown; every detail, playback, reposition and
 * selection screen starts with none.
 */
fun MapViewConfiguration.initialActiveTrackFilter(): ActiveLinesFilter = when(this) {
    MapViewConfiguration.MainMap -> ActiveLinesFilter.ShowAll
    MapViewConfiguration.WaypointDetails,
    MapViewConfiguration.LineDetail,
    MapViewConfiguration.PositionDetails,
    MapViewConfiguration.CollectionDetails,
    MapViewConfiguration.PointDetails,
    MapViewConfiguration.Playback,
    MapViewConfiguration.RepositionGpx,
    MapViewConfiguration.SelectPoint,
    MapViewConfiguration.MessageDetails -> ActiveLinesFilter.ShowNone
}

/**
 * The receiver is never read, so every configuration starts with annotations hidden.
 */
fun MapViewConfiguration.initialAssetStatesFilter(): LineAnnotationSource.AnnotationFilter.Hidden = LineAnnotationSource.AnnotationFilter.Hidden

/**
 * Only the main map and position details show the current session's track points; every other
 * configuration starts with none.
 */
fun MapViewConfiguration.initialInReachTrackPointFilter(): MapInReachTrackPoints.Filter = when(this){
    MapViewConfiguration.MainMap,
    MapViewConfiguration.PositionDetails -> MapInReachTrackPoints.Filter.SHOW_CURRENT_SESSION
    MapViewConfiguration.LineDetail,
    MapViewConfiguration.PointDetails,
    MapViewConfiguration.RepositionGpx,
    MapViewConfiguration.Playback,
    MapViewConfiguration.WaypointDetails,
    MapViewConfiguration.CollectionDetails,
    MapViewConfiguration.SelectPoint,
    MapViewConfiguration.MessageDetails,
    -> MapInReachTrackPoints.Filter.SHOW_NOTHING
}

/**
 * Every configuration maps to EmptyFilter, which is also the declared return type, so this only
 * fixes the initial value; listing each case keeps the when exhaustive.
 */
fun MapViewConfiguration.initialLinePointFilter(): LinePointFilter.EmptyFilter = when(this){
    MapViewConfiguration.LineDetail,
    MapViewConfiguration.MainMap,
    MapViewConfiguration.WaypointDetails,
    MapViewConfiguration.PointDetails,
    MapViewConfiguration.MessageDetails,
    MapViewConfiguration.CollectionDetails,
    MapViewConfiguration.PositionDetails,
    MapViewConfiguration.SelectPoint,
    MapViewConfiguration.Playback,
    MapViewConfiguration.RepositionGpx,
    -> LinePointFilter.EmptyFilter
}

/**
 * The main map uses the saved filter. Waypoint, position, reposition and collection screens show
 * all lines. Line, message, point, select-point and playback screens start with no lines.
 */
fun MapViewConfiguration.initialLineFilter(): MapLines.Filter = when(this){
    MapViewConfiguration.MainMap->MapLines.Filter.SavedFilter
    MapViewConfiguration.WaypointDetails -> MapLines.Filter.AllLines
    MapViewConfiguration.PositionDetails,
    MapViewConfiguration.RepositionGpx,
    MapViewConfiguration.CollectionDetails -> MapLines.Filter.AllLines
    MapViewConfiguration.LineDetail,
    MapViewConfiguration.MessageDetails,
    MapViewConfiguration.PointDetails,
    MapViewConfiguration.SelectPoint,
    MapViewConfiguration.Playback -> MapLines.Filter.EmptyFilter
}

/**
 * Unlike its neighbours this when has an else branch, so every configuration other than MainMap
 * shows no messages.
 */
fun MapViewConfiguration.initialMessagePointFilter(): MessageFilter                         {
    return when (this) {
        MapViewConfiguration.MainMap -> MessageFilter.ShowAllMessages
        else -> MessageFilter.ShowNoMessages
    }
}

/**
 * The main map uses RepositoryFilter, and message, select-point and playback screens show no
 * waypoints. The other six configurations all show every waypoint, even though they are split
 * across several branches.
 */
fun MapViewConfiguration.initialWaypointFilter(): WaypointFilter {
    return when (this) {
        MapViewConfiguration.MainMap -> WaypointFilter.RepositoryFilter
        MapViewConfiguration.WaypointDetails -> WaypointFilter.AllWaypoints
        MapViewConfiguration.PositionDetails,
        MapViewConfiguration.LineDetail -> WaypointFilter.AllWaypoints
        MapViewConfiguration.PointDetails,
        MapViewConfiguration.CollectionDetails -> WaypointFilter.AllWaypoints
        MapViewConfiguration.RepositionGpx -> WaypointFilter.AllWaypoints
        MapViewConfiguration.MessageDetails,
        MapViewConfiguration.SelectPoint,
        MapViewConfiguration.Playback -> WaypointFilter.NoWaypoints
    }
}
