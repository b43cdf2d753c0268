/*
 * Wraps MapScreenBinding.bind as a function value that turns an inflated view into its binding.
 */
package ui.map

import android.view.View
import app.binding.MapScreenBinding as MapFragmentBinding

val mapScreenBindingFunction: (View) -> MapFragmentBinding = { view: View ->
    MapFragmentBinding.bind(view)
}
