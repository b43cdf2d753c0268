/*
 * A color space whose XYZ conversions only clamp the first three components to [-2, 2], the same
 * bounds it reports for every component.
 */
package color

class ClampedColorSpace(name: String, id: Int) :
    BoundsAware(name, ColorModel.XyzColorSpace, id) {

    /**
     * Changes the caller's array in place and returns that same array.
     */
    override fun toXyz(v: FloatArray): FloatArray {
        v[0] = clamp(v[0])
        v[1] = clamp(v[1])
        v[2] = clamp(v[2])

        return v
    }

    override fun fromXyz(v: FloatArray): FloatArray {
        v[0] = clamp(v[0])
        v[1] = clamp(v[1])
        v[2] = clamp(v[2])

        return v
    }

    override fun getMinValue(component: Int): Float = -2.0f

    override fun getMaxValue(component: Int): Float = +2.0f

    fun clamp(x: Float) = x.coerceIn(-2.0f, 2.0f)
}
