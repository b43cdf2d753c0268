/*
 * Returns whatever ViewModelStoreOwner the wrapped producer yields, calling the producer anew on
 * each invoke.
 */
package ui.norsalio

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducerStoreSecond(
    private val ownerProducer: () -> ViewModelStoreOwner
):() -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
