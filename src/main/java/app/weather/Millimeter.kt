/*
 * Holds whole millimetres; toMeters divides by 1000, so 2500 becomes Distance(2.5).
 */
package app.weather

import units.Distance

@JvmInline
value class Millimeter(val value: Int) {
    fun toMeters() = Distance(value.toFloat() / 1000 * 1.0)
}
