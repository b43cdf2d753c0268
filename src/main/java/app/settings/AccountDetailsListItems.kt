package app.settings

import app.devices2.AccountListAdapter

/**
 * The account screen's rows for this state: the account, the user data sync switch once its
 * setting is known, and the sub pages.
 */
fun AccountDetailsState.toListItems(): List<AccountListAdapter.ListItem> = listOfNotNull(
    AccountListAdapter.ListItem.ExploreAccount(deviceListAccountInfoModel),
    userDataSyncEnabled?.let { AccountListAdapter.ListItem.UserData(isWebSyncEnabled = it) },
    AccountListAdapter.ListItem.SubPages(
        showExploreContacts = showExploreContacts,
        isMapShareEnabled = mapShareInfoModel.isMapShareEnabled,
        isLiveTrackEnabled = mapShareInfoModel.isLiveTrackEnabled,
        wasLiveTrackReleased = mapShareInfoModel.wasLiveTrackReleased,
        customerId = deviceListAccountInfoModel.customerId
    )
)
