/*
 * Fetches TalbeRen for one line by wrapping it in a single-item list, returning the manager's map
 * keyed by UUID.
 */
package ui.compose.saved.activities

import app.library.entity.LineEntity
import app.talberen.TalbeRen
import java.util.UUID

internal suspend fun ChartDetailsViewModel.loadTalbeRen(line: LineEntity): Map<UUID, TalbeRen> =
    talbeRenManager.getTalbeRen(listOf(line))
