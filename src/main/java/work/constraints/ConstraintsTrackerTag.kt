/*
 * Holds one shared log tag built with WorkManager's prefix helper.
 */
package work.constraints

internal object ConstraintsTrackerTag {
    val TAG: String = androidx.work.Logger.tagWithPrefix("WorkConstraintsTracker")
}
