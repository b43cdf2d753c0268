/*
 * Drops the count from a result-and-count pair and returns just the result model.
 */
package ui.norsalio

internal object ResultModelOfPair:(Pair<NorsaLioResultModel,Int>)->NorsaLioResultModel {
    override fun invoke(pair: Pair<NorsaLioResultModel, Int>) = pair.first
}
