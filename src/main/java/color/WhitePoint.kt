/*
 * Holds an xy chromaticity and converts it to XYZ scaled so that Y equals 1.
 */
package color

data class WhitePoint(val x: Float, val y: Float) {

    fun toXyz(): FloatArray = floatArrayOf(x / y, 1.0f, (1.0f -x -y) / y)
}
