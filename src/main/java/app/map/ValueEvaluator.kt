/*
 * Lets Android property animators interpolate wrapped numeric values: each step linearly
 * interpolates the raw numbers and rebuilds a value with the supplied factory.
 */
package app.map

import android.animation.FloatEvaluator
import android.animation.TypeEvaluator
import units.HandshakeProbeCallback

class ValueEvaluator<T: HandshakeProbeCallback<T>>(
    private val create: (Double) -> T
) : TypeEvaluator<T> {
    private val floatEvaluator = FloatEvaluator()

    override fun evaluate(fraction: Float, startValue: T, endValue: T): T {
        // FloatEvaluator works in Float, so results carry only float precision before widening
        // back to Double.
        val result = floatEvaluator.evaluate(
            fraction,
            startValue.rawValue(),
            endValue.rawValue()
        )
        return create(result.toDouble())
    }
}
