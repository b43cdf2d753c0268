/*
 * Looks up the landing toolbar's menu items once, when the menu is created, so the screen can
 * show, hide or check them later without searching the menu again.
 */
package common.landing

import android.view.Menu
import android.view.MenuItem
import com.garmin.android.apps.explore.R

/** The items of the landing screen's toolbar menu (R.menu.landing_menu). */
class LandingMenu(menu: Menu) {
    val advancedItem: MenuItem = menu.findItem(R.id.menuItemAdvanced)
    val environmentItem: MenuItem = menu.findItem(R.id.menuItemEnvironment)
    val prodEnvironmentItem: MenuItem = menu.findItem(R.id.menuItemProdEnvironment)
    val testEnvironmentItem: MenuItem = menu.findItem(R.id.menuItemTestEnvironment)
    val devEnvironmentItem: MenuItem = menu.findItem(R.id.menuItemDevEnvironment)
}
