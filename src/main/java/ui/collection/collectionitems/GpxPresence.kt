/*
 * Only while presence is NOT_INSTALLED, refreshes gpxFeature and passes the new presence to
 * updateGpxPresence.
 */
package ui.collection.collectionitems

import ui.gpx.GpxFeature

internal suspend fun CollectionItemsFragment.refreshGpxPresence() {
    if (gpxFeature.presence == GpxFeature.Presence.NOT_INSTALLED) {
        gpxFeature.refresh()
        updateGpxPresence(gpxFeature.presence)
    }
}
