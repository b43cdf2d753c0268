/*
 * Returns the viewModelStore of the owner, resolving the Lazy owner on the first call and reusing
 * it afterwards.
 */
package ui.norsalio

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreLoaderSecond(
    private val owner: Lazy<ViewModelStoreOwner>
): () -> ViewModelStore {
    override fun invoke() = owner.value.viewModelStore
}
