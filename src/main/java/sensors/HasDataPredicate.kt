/*
 * Rx filter that passes only samples whose weighted data is non-null.
 */
package sensors

import io.reactivex.functions.Predicate

object HasDataPredicate : Predicate<WeightedSample> {
    override fun test(e: WeightedSample): Boolean {
        return e.weightedData != null
    }
}
