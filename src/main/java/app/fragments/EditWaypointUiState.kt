/*
 * Holds the display-ready values for editing a waypoint: fields arrive as preformatted strings,
 * elevation and depth may be null, and a fresh instance defaults to a random UUID and the default
 * symbol's icon.
 */
package app.fragments

import androidx.annotation.DrawableRes
import com.garmin.explore.assets.Symbol
import display.assets.SymbolHelper
import java.util.UUID

data class EditWaypointUiState(
    val uuid: UUID = UUID.randomUUID(),
    val name: String = "",
    val formattedCreationDate: String = "",
    val formattedLatitude: String = "",
    val formattedLongitude: String = "",
    val formattedElevation: String? = null,
    val formattedDepth: String? = null,
    val measurementUnit: String = "",
    val notes: String = "",
    @param:DrawableRes val iconRes: Int = SymbolHelper.iconRes(Symbol.getDefault()),
    val recentSymbols: List<Symbol> = emptyList()
)
