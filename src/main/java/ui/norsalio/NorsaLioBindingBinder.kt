/*
 * Binds an already inflated view to its NorsaLioBinding by calling the binding class's bind method
 * on that view.
 */
package ui.norsalio

import android.view.View
import app.binding.NorsaLioBinding as NorsaLioSearchFragmentBinding

internal object NorsaLioBindingBinder:(View)->NorsaLioSearchFragmentBinding {
    override fun invoke(view: View) = NorsaLioSearchFragmentBinding.bind(view)
}
