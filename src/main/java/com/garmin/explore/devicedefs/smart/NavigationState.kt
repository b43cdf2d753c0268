package com.garmin.explore.devicedefs.smart

// Info about the current navigation instance
data class NavigationState(
    val stateType: StateType? = null,
    val nextNavIndex: Int? = null,
    val distanceToDest: Int? = null,
    val timeToDest: Int? = null,
    val bearing: Int? = null,
    val movingAvg: Float? = null,
    val speed: Float? = null,
    val movingTime: Int? = null,
    val offCourse: Boolean? = null,
    val offCourseDistance: Float? = null,
    val heading: Int? = null,
) {
    /**
     * - Describes the state of a navigation action.
     */
    enum class StateType {
        /**
         * Each state belongs to at most one of the groups below. Reordering entries changes their
         * ordinals.
         */
        StartNav, // A navigation was started
        StopNav, // Navigation stopped with no error
        Calculating, // Device is in the process of calculating the course
        Failed, // Error based state
        DeviceBusy,
        GpsOff,
        GpsNoFix,
        CalcTruncated, // Calculation failed because track was truncated.
        CalcOverflow, // Calculation failed because track overflowed.
        CalcCancelled, // Calculation failed because track was cleared.
        InvStart,
        InvEnd,
        ;

        /**
         * Only the three Calc states count as calculation failures. Failed is grouped with
         * DeviceBusy instead, and InvStart and InvEnd fall in no group.
         */
        val isCalcFailure get() = this == CalcCancelled || this == CalcOverflow || this == CalcTruncated
        val isFailedOrBusy get() = listOf(Failed, DeviceBusy).contains(this)
        val isGpsUnavailable get() = this == GpsOff || this == GpsNoFix

        /**
         * A stopped navigation or a final failure: failed, a calculation failure, or an invalid
         * start or end. Navigating, calculating, busy and GPS states are not finished.
         */
        fun isFinished() = this == StopNav || this == Failed || isCalcFailure || this == InvStart || this == InvEnd
    }
}
