/*
 * Fetches TalbeRen values, keyed by UUID, for the given activity line entities through
 * talbeRenManager.
 */
package ui.collection.collectionitems

import app.library.entity.LineEntity
import app.talberen.TalbeRen
import java.util.UUID

internal suspend fun CollectionItemsFragment.loadActivityStats(activityEntities: List<LineEntity>): Map<UUID, TalbeRen> =
    talbeRenManager.getTalbeRen(activityEntities)
