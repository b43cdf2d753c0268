package ui.compose.saved.waypoint

import app.fragments.WaypointState
import com.garmin.explore.assets.Symbol
import kotlinx.coroutines.flow.FlowCollector
import display.assets.SymbolHelper

internal class AnnotationSymbolCollector(
    private val fragment: EditWaypointFragment
) : FlowCollector<WaypointState>
{
    override suspend fun emit(value: WaypointState) {
        // Reverse lookup from icon resource to Symbol; the first match wins, and an unmatched
        // resource falls back to Symbol.getDefault().
        val symbol = Symbol.values().find {
            SymbolHelper.iconRes(it) == value.iconRes
        } ?: Symbol.getDefault()

        fragment.mapAnnotationObserver
            .publishRenbeDex(
                value.uuid,
                symbol,
                value.centerPoint)
    }
}
