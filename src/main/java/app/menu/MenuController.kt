package app.menu

import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.devicelink.SyncMenuView
import app.settings.menu.ActionMenuItem
import app.settings.menu.MenuItemTransform
import app.settings.menu.SimpleMenuItem
import com.garmin.realtimesettings.app.datalayer.SettingsDataModel
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

/**
 * The options menu of a settings screen: one item per visible menu item of the data model, with the title and icon
 * its transform gives; a sync item gets a [SyncMenuView] that follows the sync until the screen goes.
 */
class MenuController {
    /** The attributes of each menu item shown, by the id it was added under. */
    val menuItemData = HashMap<Int, Map<String, Any>>()
    private val transforms = HashMap<Int, MenuItemTransform>()
    private val syncItems = mutableListOf<ActionMenuItem>()

    fun buildMenu(activity: FragmentActivity, menu: Menu, dataModel: SettingsDataModel, viewModel: SettingsViewModel) {
        menu.clear()
        menuItemData.clear()
        transforms.clear()
        dataModel.menuItems?.forEachIndexed { index, attrs ->
            val transform = viewModel.getViewType(attrs)
                ?.let { WelnoNixInitializer.consumerAppTunnel.getTransforms(activity, it) } as? MenuItemTransform
                ?: SimpleMenuItem(activity)
            if (!transform.isVisible(attrs)) return@forEachIndexed
            val id = (attrs[ViewKeys.MENU_ID.key] as? Number)?.toInt() ?: index
            val item = menu.add(Menu.NONE, id, index, transform.resolveText(viewModel.getTitle(attrs)))
            transform.getIcon(viewModel, attrs)?.let { item.icon = it }
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            menuItemData[id] = attrs
            transforms[id] = transform
        }
    }

    /** Binds a sync item to its view and starts it; other items act only when tapped. */
    fun onMenuItemSelected(menuItem: MenuItem, fragment: Fragment) {
        val syncItem = transforms[menuItem.itemId] as? ActionMenuItem ?: return
        SyncMenuView(fragment, syncItem, menuItem)
        syncItem.onStart()
        syncItems.add(syncItem)
    }

    /** Stops the sync items started for this menu. */
    fun disposeSyncItems() {
        syncItems.forEach { it.onStop() }
        syncItems.clear()
    }
}
