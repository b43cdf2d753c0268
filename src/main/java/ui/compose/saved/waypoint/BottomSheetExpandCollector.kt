/*
 * Expands the fragment's bottom sheet whenever true is emitted, and a false value does nothing, so
 * the sheet keeps whatever state it already has.
 */
package ui.compose.saved.waypoint

import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.flow.FlowCollector

internal class BottomSheetExpandCollector(
    private val fragment: EditWaypointFragment,
) : FlowCollector<Boolean>
{
    override suspend fun emit(value: Boolean) {
        if (value) {
            val binding = fragment.bindingOf()
            BottomSheetBehavior
                .from(binding.bottomSheet)
                .state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
