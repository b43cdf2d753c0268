/*
 * Closed set of waypoint icon states: unset, cleared, placeholder, hidden, or a specific Symbol.
 */
package app.fragments

import com.garmin.explore.assets.Symbol

 sealed class WaypointIcon {

  object Unset : WaypointIcon()

  object Cleared : WaypointIcon()

  data class Icon(val symbol: Symbol) : WaypointIcon()

  object Placeholder : WaypointIcon()

  object Hidden : WaypointIcon()
}
