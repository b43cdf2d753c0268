package cloudstorage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ui.account.creation.data.AccountDataCloudStorageViewModel
import ui.devices.ExploreAccountService

/**
 * Creates the account data cloud storage page's view model over the acceptance store and the
 * account service.
 */
class StorageController(
    private val accountDataCloudStorageRepository: AccountDataCloudStorageRepository,
    private val exploreAccountService: ExploreAccountService,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AccountDataCloudStorageViewModel(accountDataCloudStorageRepository, exploreAccountService) as T
}
