/*
 * Groups a unit's collection snapshot and active collection, either of which may be null;
 * SupportedPart names these two parts.
 */
package com.garmin.explore.sync.library.web

import device.unit.UnitId
import sync.model.CollectionState

data class SyncCollectionList(
    val unitId: UnitId,
    val collections: CollectionState.CollectionSnapshot?,
    val activeCollection: CollectionState.ActiveCollection?
) {
    enum class SupportedPart {
        COLLECTIONS,
        ACTIVE_COLLECTION
    }
}
