/*
 * Wraps one suspending call that syncs a library navigation item to a single device unit, handing
 * the retry work to the view model's navigation-capable devices helper.
 */
package ui.navigationv2.viewmodel

import device.unit.UnitId
import ui.navigationv2.model.NavigationItem

/**
 * Suspending sync of [navigationItem] to the device with [unitId].
 */
internal class AwaitSyncNavigationItemDeferred(
    private val model: NavigationMasterFragmentViewModel,
    private val unitId: UnitId,
    private val navigationItem: NavigationItem.LibraryItem,
) {
    suspend operator fun invoke() = model.navigationCapableDevicesHelper.syncNavigationItemWithRetry(unitId, navigationItem)
}
