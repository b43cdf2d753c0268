/*
 * Fixed-length float array, zero-filled at creation, with a dot product and Euclidean norm;
 * Matrix2 stores its rows as these.
 */
package motion

import kotlin.math.sqrt

class Vector(private val length: Int) {
    private val values = Array(this.length) { 0.0f }
    fun set(index: Int, value:Float) {
        this.values[index] = value
    }
    fun get(index: Int): Float {
        return this.values[index]
    }
    /**
     * Loops over this vector's length, so other must be at least as long or get throws.
     */
    fun dot(other: Vector): Float {
        var result = 0.0f
        for (i in 0 until this.length) {
            result += this.get(i) * other.get(i)
        }
        return result
    }
    fun norm(): Float {
        return sqrt(dot(this))
    }
}
