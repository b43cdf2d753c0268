/*
 * Turns an AccountDetailsState into the account screen's list rows. The result always holds
 * exactly two items: the account item, followed by a sub-pages item whose visibility flags come
 * from the map share info and the customer id.
 */
package app.settings

import app.devices2.AccountListAdapter

fun rows(state: AccountDetailsState): List<AccountListAdapter.ListItem> {
    return state.buildRows()
}

fun AccountDetailsState.buildRows(): List<AccountListAdapter.ListItem> {
    // The map share entry shows in two cases. The first is map sharing enabled before LiveTrack
    // was released. The second is LiveTrack released but not enabled. For example, released=true
    // with enabled=true hides map share and shows LiveTrack history instead.
    val showMapShareDividerItem =
        mapShareInfoModel.isMapShareEnabled && !mapShareInfoModel.wasLiveTrackReleased

    val showLiveTrackDividerItem =
        !mapShareInfoModel.isLiveTrackEnabled && mapShareInfoModel.wasLiveTrackReleased

    return listOfNotNull(
        AccountListAdapter.ListItem.ExploreAccountItem(
            deviceListAccountInfoModel
        ),
        AccountListAdapter.ListItem.SubPagesItem(
            showExploreContacts = showExploreContacts,
            showMapShare = showMapShareDividerItem || showLiveTrackDividerItem,
            showLiveTrackHistory = mapShareInfoModel.isLiveTrackEnabled &&
                    mapShareInfoModel.wasLiveTrackReleased,
            showSubscriptions = mapShareInfoModel.wasLiveTrackReleased,
            showHelp = deviceListAccountInfoModel.customerId != null
        )
    )
}
