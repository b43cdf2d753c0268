/*
 * Returns the owner's view-model store, resolving the lazy owner on the first call and reusing it
 * afterwards.
 */
package ui.compose.saved.waypoint

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>): Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
