/*
 * Returns a deferred extras source: the explicit producer wins, otherwise the attached activity's
 * default CreationExtras are read on invocation.
 */
package ui.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

fun Fragment.secondActivityViewModelCreationExtras(
    extrasProducer: (() -> CreationExtras)? = null,
): () -> CreationExtras = {
    extrasProducer?.invoke() ?: requireActivity().defaultViewModelCreationExtras
}
