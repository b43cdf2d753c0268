/*
 * Summary figures for a library line: length, duration, point count and an optional start date.
 */
package library

import qs.Distance
import units.Duration
import java.util.Date

data class LibraryLineStatistics(
    val length: Distance,
    val duration: Duration,
    val pointCount: Int,
    val startDate: Date?,
)
