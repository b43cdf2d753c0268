/*
 * Immutable snapshot of the account-details screen; every field has a default, so the no-argument
 * constructor gives a starting state with userDataSyncEnabled null.
 */
package app.settings

import ui.devices.DeviceListAccountInfoModel

data class AccountDetailsState(
    val deviceListAccountInfoModel: DeviceListAccountInfoModel = DeviceListAccountInfoModel(),
    val mapShareInfoModel: MapShareInfoModel = MapShareInfoModel(),
    val userDataSyncEnabled: Boolean? = null,
    val showExploreContacts: Boolean = false,
)
