/*
 * Each static method writes one dependency straight into a field of the given
 * AccountDetailsFragment, with no checks. The methods don't depend on each other, so they can run
 * in any order, and a repeated call replaces the field's earlier value.
 */
package ui.accountdetails;

import cloudstorage.AccountDataCloudStorageRepository;
import app.devices2.AccountListAdapter;
import app.devices2.DeviceListAccountInfoProvider;
import app.devices2.DeviceListRepository;
import app.settings.DeveloperSettingsStore;
import app.settings3.LegacyAuthPreference;
import ui.devices.ExploreAccountService;

/**
 * Sets the injected fields of an {@link AccountDetailsFragment}.
 */
public final class AccountDetailsInjector {

    /**
     * Assigns the field directly, so the field must be visible to this class, and a null argument
     * is stored as it is.
     */
    public static void injectAccountService(AccountDetailsFragment ancestor, ExploreAccountService accountService) {
        ancestor.accountService = accountService;
    }

    public static void injectSyncController(AccountDetailsFragment ancestor, LegacyAuthPreference syncController) {
        ancestor.syncController = syncController;
    }

    public static void injectAccountSyncState(AccountDetailsFragment ancestor, AccountDataCloudStorageRepository accountSyncState) {
        ancestor.accountSyncState = accountSyncState;
    }

    public static void injectAccountInfoModel(AccountDetailsFragment ancestor, DeveloperSettingsStore accountInfoModel) {
        ancestor.accountInfoModel = accountInfoModel;
    }

    /**
     * The adapter is only stored here; nothing attaches it to a view.
     */
    public static void injectAdapter(AccountDetailsFragment ancestor, AccountListAdapter adapter) {
        ancestor.adapter = adapter;
    }

    public static void injectMapShareModel(AccountDetailsFragment ancestor, DeviceListRepository mapShareModel) {
        ancestor.mapShareModel = mapShareModel;
    }

    public static void injectDeviceListInfo(AccountDetailsFragment ancestor, DeviceListAccountInfoProvider deviceListInfo) {
        ancestor.deviceListInfo = deviceListInfo;
    }

    /**
     * Stores the scheduler object itself; nothing is scheduled at injection time.
     */
    public static void injectWebMapShare(AccountDetailsFragment ancestor, WebMapShareWorker.WebMapShareWorkerScheduler webMapShare) {
        ancestor.webMapShare = webMapShare;
    }

}
