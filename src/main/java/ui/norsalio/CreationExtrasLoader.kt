/*
 * Supplies the CreationExtras used to build a view model, trying three sources in order: the
 * caller's producer, then the owner's default extras, then CreationExtras.Empty.
 */
package ui.norsalio

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasLoader(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
):() -> CreationExtras {
    /**
     * The lazy owner is resolved only when no producer was passed, and an owner that is not a
     * HasDefaultViewModelProviderFactory falls through to Empty.
     */
    override fun invoke() = extrasProducer?.invoke()
        ?: owner.value.let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras }
        ?: CreationExtras.Empty
}
