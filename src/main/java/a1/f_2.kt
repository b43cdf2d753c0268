package a1

import androidx.compose.ui.geometry.Offset

/** Compose's Offset arithmetic under its shortened name. */
object f_2 {
    /** The difference of two offsets. */
    fun q(offset: Offset, other: Offset): Offset = offset - other

    /** The offset's distance from the origin. */
    fun k(offset: Offset): Float = offset.getDistance()
}
