package pu

import kotlin.math.roundToInt

/**
 * kotlin.math's functions under their shortened name: b() is roundToInt.
 */
object c_2 {
    fun b(value: Double): Int = value.roundToInt()
}
