/*
 * Pairs a tracking state with the point's type; both values may be null.
 */
package com.garmin.explore.devicedefs.smart

data class TrackingPointInfo (val state : TrackingState?, val type : PointType?){

        enum class PointType{
        START,
        NORMAL,
        STOP
    }
}
