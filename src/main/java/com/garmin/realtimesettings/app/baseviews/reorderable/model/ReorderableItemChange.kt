package com.garmin.realtimesettings.app.baseviews.reorderable.model

import reorderdata.ReorderChange

/** A [ReorderChange] of the reorderable list row [rowId]. */
class ReorderableItemChange(
    val rowId: Int,
    change: ReorderChange
) : ReorderChange(change.fromIndex, change.toIndex, change.wasAdded)
