/*
 * Decides whether a collection exceeds fixed device limits, which drives the notice row and each
 * row's over-limit image.
 */
package ui.devices.activecollection2

import app.devices2.CollectionItemModel2

private const val maxTracks = 5
private const val maxTrackPoints = 10000
private const val maxRoutes = 20
private const val maxWaypoints = 100
private const val maxCourses = 20

/**
 * One count at or above its limit is enough: five tracks is over and four is not. A null largest
 * track size skips the track-point check.
 */
fun isOverLimits(
    numWaypoints: Int,
    numRoutes: Int,
    numCourses: Int,
    numTracks: Int,
    largestTrackSize: Int?
): Boolean = numWaypoints >= maxWaypoints
        || numRoutes >= maxRoutes
        || numCourses >= maxCourses
        || numTracks >= maxTracks
        || largestTrackSize != null && largestTrackSize >= maxTrackPoints

fun CollectionItemModel2.isCollectionOverLimit(): Boolean = isOverLimits(
    numWaypoints,
    numRoutes,
    numCourses,
    numTracks,
    largestTrackSize
)
