/*
 * Returns the fragments held by this manager that implement ResultListener, keeping list order.
 */
package app.dortezo

import androidx.fragment.app.FragmentManager

fun FragmentManager.fragmentsExpectingResult(): List<ResultListener> {
    return fragments.filterIsInstance<ResultListener>()
}
