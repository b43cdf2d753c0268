/*
 * Declares the contract that exposes a view holder's typed root binding.
 */
package app.details

import bindingbase.RootBinding

interface BindingHolder {
    val binding: RootBinding
}
