package support

import io.reactivex.schedulers.Schedulers
import ui.devices.ExploreAccountService

/**
 * Starts the signed-in account's sync in the background; the splash screen calls it while the
 * what's-new prompt has not been seen.
 */
class AccountSyncer(
    private val exploreAccountService: ExploreAccountService
) {

    fun sync() {
        exploreAccountService.refreshAccount()
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { t: Throwable -> timber.log.Timber.e(t) })
    }
}
