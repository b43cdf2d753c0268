/*
 * Immutable snapshot of one waypoint's editable data. Every field has a default, so a new waypoint
 * gets a random UUID, the current time, an empty point, no elevation or depth, and the default
 * symbol's icon.
 */
package app.fragments

import app.library.entity.PartHistory
import com.garmin.explore.assets.Symbol
import display.assets.SymbolHelper
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import measurement.Distance
import java.util.Date
import java.util.UUID

data class WaypointState(
    val uuid: UUID = UUID.randomUUID(),
    val name: String = "",
    val creationDate: Date = Date(),
    val centerPoint: GeoPoint2dDegrees = GeoUtils.getEmpty(),
    val elevation: Distance? = null,
    val depth: Distance? = null,
    val notes: String = "",
    val iconRes: Int = SymbolHelper.iconRes(Symbol.getDefault()),
    val dataPartHistory: PartHistory = PartHistory(),
    val notePartHistory: PartHistory = PartHistory(),
    val recentSymbols: List<Symbol> = emptyList(),
)
