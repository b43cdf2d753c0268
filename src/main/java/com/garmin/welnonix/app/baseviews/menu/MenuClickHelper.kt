/*
 * Routes a tapped menu item either to an app-side action or to the device. The item's view type
 * picks a transform from the consumer app tunnel, and the transform's class decides among sync,
 * manage and remove. Any other result, including no view type at all, sends the item's id to the
 * device and shows the answer.
 */
package com.garmin.welnonix.app.baseviews.menu

import androidx.fragment.app.Fragment
import app.settings.menu.ActionMenuItem
import app.settings.menu.ClickableMenuItem
import app.settings.menu.RemoveDeviceMenuItem
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.viewcoordinator.ViewCoordinatorUtility
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.datahandler.decipher.MenuChangeResponse
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts on a tapped menu item: the app's own items (sync, manage, remove device) run their transform; any other
 * item is sent to the device, and its answer is shown.
 */
class MenuClickHelper {
    private val logger = TaggedLogger("MenuClickHelper")

    fun onMenuItemSelected(compositionId: Int, fragment: Fragment, viewModel: SettingsViewModel, menuItemData: Map<String, Any>?) {
        // A tap without item data is ignored.
        val attrs = menuItemData ?: return
        val type = viewModel.getViewType(attrs)
        when (type?.let { WelnoNixInitializer.consumerAppTunnel.getTransforms(fragment.requireContext(), it) }) {
            is ActionMenuItem -> ViewCoordinatorUtility.handleSyncDevice(fragment, type)
            is ClickableMenuItem -> ViewCoordinatorUtility.handleManageDevice(fragment, type)
            is RemoveDeviceMenuItem -> ViewCoordinatorUtility.handleDeviceRemoval(fragment, type)
            else -> {
                // The id must be a number, so 12.0 becomes 12. A text id, or no id, ends the tap
                // with an error log.
                val menuItemUid = (attrs[ViewKeys.MENU_ID.key] as? Number)?.toInt()
                if (menuItemUid == null) {
                    logger.logError("onMenuItemSelected: menu item has no id")
                    return
                }
                // The device call suspends, so it runs in a new coroutine on the main thread,
                // where the answer is then shown in the fragment.
                CoroutineScope(Dispatchers.Main).launch {
                    MenuCoordinatorUtility.handleMenuChangeResponse(
                        fragment,
                        MenuChangeResponse.handleMenuChange(compositionId, menuItemUid)
                    )
                }
            }
        }
    }
}
