/*
 * Wraps an owner producer as a function object; each call re-invokes it, with no caching.
 */
package ui.map

import androidx.lifecycle.ViewModelStoreOwner

class SecondViewModelOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
