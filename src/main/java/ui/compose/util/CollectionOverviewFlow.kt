package ui.compose.util

import app.library.entity.LineEntity
import app.talberen.TalbeRen
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow that, given a flow of lines, generates [TalbeRen] for these lines.
 *
 * Basically just a flow version of [ui.collection.library.TalbeRenManager.getTalbeRen].
 */
class CollectionOverviewFlow(
    private val source: Flow<List<LineEntity>>,
    private val helper: SavedTabHelper
) : Flow<Pair<List<LineEntity>, Map<UUID, TalbeRen>>> {
    /**
     * Every collect call collects the source again through a new collector, so each subscriber
     * recomputes stats independently.
     */
    override suspend fun collect(
        collector: FlowCollector<Pair<List<LineEntity>, Map<UUID, TalbeRen>>>
    ) = source.collect(
        CollectionOverviewFlowCollector(collector, helper)
    )
}
