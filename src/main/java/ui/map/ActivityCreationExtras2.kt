/*
 * Returns a lambda yielding the supplied extras producer's result, or the host activity's default
 * CreationExtras when none is given.
 */
package ui.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

fun Fragment.activityViewModelCreationExtras(
    extrasProducer: (() -> CreationExtras)? = null,
): () -> CreationExtras = {
    extrasProducer?.invoke() ?: requireActivity().defaultViewModelCreationExtras
}
