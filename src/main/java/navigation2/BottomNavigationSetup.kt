/*
 * Connects a bottom navigation bar to a NavController by delegating to BottomNavigationLinker.
 */
package navigation2

import androidx.navigation.NavController
import com.google.android.material.bottomnavigation.BottomNavigationView

object BottomNavigationSetup {
    /**
     * JvmStatic lets Java callers invoke this as a static method without going through the
     * object's INSTANCE field.
     */
    @JvmStatic
    fun setupWithNavController(navigationBarView: BottomNavigationView, navController: NavController) = BottomNavigationLinker.link(navigationBarView, navController)
}
