package app.dortezo

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment

/**
 * Navigation for one fragment. Results go back through the activity's ResultFilter, which hands
 * them to the previous screen's ResultListener and pops this one.
 */
class FragmentNavigator private constructor(private val fragment: Fragment) {

    fun navigate(directions: NavDirections) {
        navController(fragment).navigate(directions)
    }

    /**
     * Hands the bundle back to the previous screen as its result.
     */
    fun navigate(result: Bundle): Boolean = navigateBackWithResult(result)

    fun navigateUp(): Boolean = navController(fragment).navigateUp()

    fun popBackStack(): Boolean = navController(fragment).popBackStack()

    /**
     * A fragment outside a navigation host (added by its own activity) pops its fragment
     * manager. With finishWhenLast, the activity finishes when there was nothing to pop.
     */
    fun navigateBack(finishWhenLast: Boolean = false): Boolean {
        val popped = if (isInNavHost()) {
            navController(fragment).popBackStack()
        } else {
            fragment.parentFragmentManager.popBackStackImmediate()
        }
        if (!popped && finishWhenLast) {
            fragment.activity?.finish()
        }
        return popped
    }

    fun navigateBackWithResult(result: Bundle): Boolean =
        (fragment.requireActivity() as ResultFilter).accepts(result)

    fun popWithResult(result: Bundle): Boolean = navigateBackWithResult(result)

    private fun isInNavHost(): Boolean {
        var parent = fragment.parentFragment
        while (parent != null) {
            if (parent is NavHostFragment) return true
            parent = parent.parentFragment
        }
        return false
    }

    companion object {

        fun from(fragment: Fragment): FragmentNavigator = FragmentNavigator(fragment)

        fun of(fragment: Fragment): FragmentNavigator = FragmentNavigator(fragment)

        fun navController(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)
    }
}
