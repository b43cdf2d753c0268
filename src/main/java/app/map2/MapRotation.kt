/*
 * Holds a rotation with an optional bearing, or Idle for no rotation.
 */
package app.map2

import qs.Angle

sealed class MapRotation {
    data class Rotated(val bearing: Angle?) : app.map2.MapRotation()
    object Idle : app.map2.MapRotation()
}
