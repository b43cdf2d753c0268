/*
 * Holds navigation readings as nullable fields that all default to null, so callers set only the
 * values they have.
 */
package navigation

import geo3.Bearing

data class NavigationData(
    val distanceToDest: Int? = null,
    val timeToDest: Int? = null,
    val bearing: Int? = null,
    val movingAvg: Float? = null,
    val speed: Float? = null,
    val movingTime: Int? = null,
    val compassBearing: Bearing? = null,
    val elevation: Double? = null,
    val offCourse: Boolean? = null,
    val offCourseDistance: Float? = null,
)
