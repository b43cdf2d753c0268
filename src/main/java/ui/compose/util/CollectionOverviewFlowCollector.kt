/*
 * Each line list that reaches this collector is passed to the talbeRenManager's getTalbeRen, and
 * the list is forwarded downstream paired with that result.
 */
package ui.compose.util

import app.library.entity.LineEntity
import app.talberen.TalbeRen
import java.util.UUID
import kotlinx.coroutines.flow.FlowCollector
import ui.collection.library.TalbeRenManager

/**
 * A [FlowCollector] used by [ui.compose.util.CollectionOverviewFlow] to compute [TalbeRen] for each emission.
 */
class CollectionOverviewFlowCollector(
    private val downstream: FlowCollector<Pair<List<LineEntity>, Map<UUID, TalbeRen>>>,
    private val helper: SavedTabHelper
) : FlowCollector<List<LineEntity>> {
    override suspend fun emit(value: List<LineEntity>) {
        val lines = value
        val result = helper.talbeRenManager.getTalbeRen(lines)
        // Downstream receives the same list it was given, so the lines and their stats stay
        // matched.
        downstream.emit(Pair(lines, result))
    }
}
