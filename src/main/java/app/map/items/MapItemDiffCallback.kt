/*
 * Supplies the comparison rules a RecyclerView DiffUtil uses to turn one list of MapItem values
 * into another. Identity is decided by subclass alone, and content by structural equality, so each
 * subclass is treated as at most one logical slot when diffing.
 */
package app.map.items

import androidx.recyclerview.widget.DiffUtil

// Diff callback for MapItem.
class MapItemDiffCallback : DiffUtil.ItemCallback<MapItem>() {
    /**
     * Fields are ignored here: two Feature items with different names still match, so DiffUtil
     * reports a change rather than a removal plus insertion. A MapItem subclass missing from this
     * chain never matches and always redraws as remove plus insert.
     */
    override fun areItemsTheSame(oldItem: MapItem, newItem: MapItem): Boolean {
        // Items of the same kind count as the same item
        return (oldItem is MapItem.Feature && newItem is MapItem.Feature) ||
                (oldItem is MapItem.NewWaypoint && newItem is MapItem.NewWaypoint) ||
                (oldItem is MapItem.Asset && newItem is MapItem.Asset) ||
                (oldItem is MapItem.CurrentActivity && newItem is MapItem.CurrentActivity) ||
                (oldItem is MapItem.Navigation && newItem is MapItem.Navigation) ||
                (oldItem is MapItem.InReachTrackPoint && newItem is MapItem.InReachTrackPoint) ||
                (oldItem is MapItem.NavigationPoint && newItem is MapItem.NavigationPoint) ||
                (oldItem is MapItem.ReferencePoint && newItem is MapItem.ReferencePoint) ||
                (oldItem is MapItem.Point && newItem is MapItem.Point) ||
                (oldItem is MapItem.InReachMessage && newItem is MapItem.InReachMessage) ||
                (oldItem is MapItem.UserData && newItem is MapItem.UserData)
    }

    /**
     * DiffUtil calls this only after areItemsTheSame returns true; every MapItem subclass is a
     * data class, so this compares all constructor properties.
     */
    override fun areContentsTheSame(oldItem: MapItem, newItem: MapItem): Boolean {
        // Deep comparison of data object properties
        return oldItem == newItem
    }
}
