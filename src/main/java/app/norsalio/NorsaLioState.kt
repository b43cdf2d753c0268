/*
 * Closed set of search screen states. None is the view model's initial and reset state, and the
 * data classes carry a place's point and source, the results on the map, or a map pick index.
 */
package app.norsalio

import geo3.GeoPoint2dDegrees
import ui.norsalio.NorsaLioPlaceDetailsSource
import ui.norsalio.NorsaLioResultModel

internal sealed class NorsaLioState {
    object None : NorsaLioState()
    object Collapsed : NorsaLioState()
    data class PlaceDetails(val point: GeoPoint2dDegrees, val source: NorsaLioPlaceDetailsSource) :
        NorsaLioState()

    data class SearchResultsOnMap(val results: List<NorsaLioResultModel>) : NorsaLioState()
    data class MapPick(val index: Long) : NorsaLioState()
}
