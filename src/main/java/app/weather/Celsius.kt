/*
 * Wraps a Celsius float; toFahrenheit rounds the result, so 21.5 gives 71.
 */
package app.weather

import kotlin.math.roundToInt

@JvmInline
value class Celsius(val value: Float) {
    fun toFahrenheit() = (value * 1.8 + 32).roundToInt()
}
