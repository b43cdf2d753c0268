/*
 * Rx mapper from a WeightedSample to its weighted data, which may be null.
 */
package sensors

import io.reactivex.functions.Function

object WeightsExtractor : Function<WeightedSample, FloatArray?> {
    override fun apply(t: WeightedSample): FloatArray? {
        return t.weightedData
    }
}
