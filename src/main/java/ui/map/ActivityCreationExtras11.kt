/*
 * Returns a deferred CreationExtras source that uses the caller's producer when given, else the
 * host activity's default extras.
 */
package ui.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

fun Fragment.fourthActivityViewModelCreationExtras(
    extrasProducer: (() -> CreationExtras)? = null,
): () -> CreationExtras = {
    extrasProducer?.invoke() ?: requireActivity().defaultViewModelCreationExtras
}
