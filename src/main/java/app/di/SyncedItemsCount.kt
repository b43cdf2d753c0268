package app.di

import analytics4.EventTracker

/** The share of a unit's collections that are synced, in percent, as an analytics event parameter. */
class SyncedItemsCount(override val value: Int) : EventTracker.IntParameter {
    override val id: String = "synced_items_percent"
}
