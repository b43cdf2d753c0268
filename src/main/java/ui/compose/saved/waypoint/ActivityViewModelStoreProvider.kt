/*
 * Returns the hosting activity's view-model store, and requireActivity throws if the fragment is
 * not attached.
 */
package ui.compose.saved.waypoint

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
