/*
 * Holds the display values for one waypoint's details screen in a data class of vals, so any
 * change needs copy(). Each default-built instance draws a new random uuid, so two default-built
 * states are not equal in practice; most other fields default to empty strings, false or an empty
 * list.
 */
package app.fragments

import app.collections.nav.CollectionItemModel
import display.assets.SymbolHelper
import com.garmin.explore.assets.Symbol
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import java.util.UUID

data class WaypointDetailsUiState(
        val uuid: UUID = UUID.randomUUID(),
        val name: String = "",
        val centerPoint: GeoPoint2dDegrees = GeoUtils.EMPTY,
        val iconRes: Int = SymbolHelper.iconRes(Symbol.getDefault()),
        val formattedDistance: String = "",
        val formattedDirection: String = "",
        val canNavigate: Boolean = false,
        val canExport: Boolean = false,
        val formattedCoordinates:String = "",
        val collectionList: List<CollectionItemModel> = emptyList(),
        val notes: String? = null,
        val formattedElevation: String = "",
        val formattedCreationDate: String = "",
        val shouldShowCoordinates: Boolean = false,
)
