/*
 * Returns a lambda that prefers the caller's CreationExtras producer and falls back to the host
 * activity's defaults at call time.
 */
package ui.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

fun Fragment.thirdActivityViewModelCreationExtras(
    extrasProducer: (() -> CreationExtras)? = null,
): () -> CreationExtras = {
    extrasProducer?.invoke() ?: requireActivity().defaultViewModelCreationExtras
}
