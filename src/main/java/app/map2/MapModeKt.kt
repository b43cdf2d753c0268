/*
 * Derives a fixed index for each MapMode (unlocked 0, north-up 1, course-up 2) and its bearing,
 * which is null for north-up.
 */
package app.map2

import qs.Angle

val MapMode.modeIndex: Int get() = when (this) {
  is MapMode.UnlockedMode -> 0
  MapMode.LockedNorthUpMode -> 1
  is MapMode.LockedCourseUpMode -> 2
}

val MapMode.bearing: Angle? get() = when (this) {
  is MapMode.UnlockedMode -> this.bearing
  MapMode.LockedNorthUpMode -> null
  is MapMode.LockedCourseUpMode -> this.bearing
}

fun bearingOf(mapMode: MapMode): Angle? = mapMode.bearing

fun modeIndexOf(mapMode: MapMode): Int = mapMode.modeIndex
