/*
 * Links the repository's cloud-storage acceptance state to the account service and exposes it to
 * the UI. A collector starts at construction on the IO dispatcher and watches the acceptance
 * observable. It turns Enabled into enabling cloud sync and Disabled into disabling it.
 * setAcceptanceState writes to the repository, whose observable feeds both that collector and the
 * acceptanceNone stream. Clicks go out as OneShotValue wrappers through a shared flow.
 */
package ui.account.creation.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import cloudstorage.AccountDataCloudStorageRepository
import events.CloudStorageClickEvent
import ui.devices.ExploreAccountService
import app.settings3.OneShotValue

class AccountDataCloudStorageViewModel(
    private val accountDataCloudStorageRepository: AccountDataCloudStorageRepository,
    private val exploreAccountService: ExploreAccountService,
) : ViewModel() {
    /**
     * Created with no replay, so a click emitted while nothing is collecting is dropped rather
     * than kept for a later collector.
     */
    private val clickEvents = MutableSharedFlow<OneShotValue<CloudStorageClickEvent>>()
    val clickEventsFlow = clickEvents.asSharedFlow()

    /**
     * Read once when the view model is built, so later changes in support are not reflected here.
     */
    val cloudStorageSupported = accountDataCloudStorageRepository.isCloudStorageSupported()
    init {
        addDataCloudStorageAcceptanceStateListener()
    }

    private fun addDataCloudStorageAcceptanceStateListener() {
        viewModelScope.launch(Dispatchers.IO) {
            // Enables or disables cloud sync on the account whenever the acceptance state changes.
            accountDataCloudStorageRepository.observeAcceptanceState().asFlow().distinctUntilChanged().collect { acceptanceState ->
                when (acceptanceState) {
                    CloudStorageAcceptanceState.Enabled -> {
                        exploreAccountService.enableCloudSync(failOnUnsuccessful = false)
                    }
                    CloudStorageAcceptanceState.Disabled -> {
                        exploreAccountService.disableCloudSync()
                    }
                    else -> {}
                }
            }
        }
    }

    fun setAcceptanceState(acceptanceState: CloudStorageAcceptanceState) {
        accountDataCloudStorageRepository.setAcceptanceState(acceptanceState)
    }

    /**
     * Maps each state to true only for None, e.g. NotNow gives false.
     */
    val acceptanceNone = accountDataCloudStorageRepository.observeAcceptanceState()
        .map(::isNone)
        .asFlow()

    private fun isNone(state: CloudStorageAcceptanceState) = state == CloudStorageAcceptanceState.None

    fun handleClickEvent(click: CloudStorageClickEvent) {
        viewModelScope.launch {
            clickEvents.emit(OneShotValue(click))
        }
    }
}
