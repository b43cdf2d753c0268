/*
 * Supplies view-model creation extras, using the given producer's result when it is non-null and
 * otherwise the host activity's default extras.
 */
package ui.compose.saved.waypoint

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityExtrasProvider( private val extrasProducer: Function0<CreationExtras?>?, private val fragment: Fragment): Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke()?:fragment.requireActivity().defaultViewModelCreationExtras
}
