package app.util

import androidx.fragment.app.Fragment

/** Checks on a fragment's state before acting on a user's input. */
object FragmentUtils {
    /** True while the fragment is added to its activity and not being removed. */
    fun isFragmentActive(fragment: Fragment): Boolean = fragment.isAdded && !fragment.isRemoving
}
