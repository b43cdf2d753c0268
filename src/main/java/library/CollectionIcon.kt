/*
 * Icon for a collection; its one form wraps an activity icon.
 */
package library

sealed class CollectionIcon {
    data class Activity(val activityIcon: com.garmin.explore.assets.Activity) : CollectionIcon()
}
