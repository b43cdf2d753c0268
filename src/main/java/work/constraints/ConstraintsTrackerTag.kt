package work.constraints

internal object ConstraintsTrackerTag {
    /**
     * Computed once, on first access to this object.
     */
    val TAG: String = n5.h_2.i("WorkConstraintsTracker")
}
