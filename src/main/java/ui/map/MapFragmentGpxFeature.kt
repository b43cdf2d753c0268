/*
 * Forwards a suspending refresh to the fragment's GPX feature, so it must run in a coroutine.
 */
package ui.map

internal suspend fun MapFragment.refreshGpxFeature() {
    gpxFeature.refresh()
}
