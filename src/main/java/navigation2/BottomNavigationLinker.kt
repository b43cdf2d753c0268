package navigation2

import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import com.google.android.material.navigation.NavigationBarView

/**
 * Links a bottom navigation bar to a NavController: selecting an item navigates to the graph of the same id,
 * and each destination change checks its item.
 */
object BottomNavigationLinker {
    @JvmStatic
    fun link(navigationBarView: NavigationBarView, navController: NavController) =
        NavigationUI.setupWithNavController(navigationBarView, navController)
}
