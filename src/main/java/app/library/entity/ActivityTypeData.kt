/*
 * Pairs a sport and sub-sport code with their activity count.
 */
package app.library.entity

data class ActivityTypeData(
    val sport: Int,
    val subSport: Int,
    val numOfActivities: Int
)
