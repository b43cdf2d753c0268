/*
 * Per-tag part history, removal flag and tagged object type.
 */
package app.library.entity

import com.garmin.explore.library.datastore.CollectionObjectReference

data class TagInfo(
    val part: PartHistory,
    val isRemovedFromCollection: Boolean,
    val objectType: CollectionObjectReference.Type,
)
