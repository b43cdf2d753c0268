package com.garmin.explore.sync.library.web

import com.garmin.explore.sync.websync.SyncDataComparision
import com.garmin.sync.parts.SyncCollectionPart
import app.library.entity.TagEntity

/**
 * A comparison of a local and a remote value, kept together with the two values it was made from.
 */
internal data class ComparisonWithLocalRemote(
    val comparison: SyncDataComparision,
    val local: TagEntity,
    val remote: SyncCollectionPart.Items.ItemRecord
)
