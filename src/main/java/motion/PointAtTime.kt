/*
 * Pairs a pointer position with the time it was recorded.
 */
package motion

import androidx.compose.ui.geometry.Offset

internal data class PointAtTime(val point: Offset, val time: Long)
