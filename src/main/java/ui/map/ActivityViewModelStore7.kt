/*
 * Returns a lambda that reads the host activity's ViewModelStore only when invoked.
 */
package ui.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

fun Fragment.thirdActivityViewModelStore(): () -> ViewModelStore = { requireActivity().viewModelStore }
