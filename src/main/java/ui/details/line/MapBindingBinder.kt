/*
 * Binds an inflated view to the MapBinding class, imported here under the DetailsActivityBinding
 * alias.
 */
package ui.details.line

import android.view.View
import app.binding.MapBinding as DetailsActivityBinding

/** Binds the details screen layout. */
private object DetailsActivityBindingBinder : (View) -> DetailsActivityBinding {
    override fun invoke(view: View): DetailsActivityBinding = DetailsActivityBinding.bind(view)
}
