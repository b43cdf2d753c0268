/*
 * Keeps the top-level messages UI state as one immutable model in a replaying relay, which setters
 * and two init coroutines replace with modified copies. One coroutine turns each new current
 * device unit id into a registered-device lookup that sets the guest flag. The other maps preset
 * messages from the sync store into quick text entries. observeCanSend derives a send flag from
 * quick texts and guest status, while contentLiveData holds text outside the relay state.
 */
package ui.messages.models

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.ChatService
import com.garmin.account.database.RegisteredDeviceDao
import device.unit.UnitId
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.withContext
import logging.Logger2
import app.messages.mapping.MessagesAction
import app.messages.mapping.MessagesSharedModel
import app.db.inreach.TextMessage
import app.presets.QuickTextsUiModel
import com.jakewharton.rxrelay2.BehaviorRelay
import rx.Observable2
import app.sync4.WebSyncStore

/**
 * Shared view model holding the top level messages UI state.
 */
class MessagesSharedViewModel(
    private val presetMessagesDao: WebSyncStore,
    private val registeredDeviceDao: com.garmin.account.database.RegisteredDeviceDao
) : ViewModel() {

    /**
     * Seeded with a default model so a current value exists from the start; each setter reads it,
     * copies one field and accepts the copy, so subscribers get a whole new state on every change.
     */
    val stateRx: BehaviorRelay<MessagesSharedModel> =
        BehaviorRelay.createDefault(MessagesSharedModel())
    val events: PublishSubject<MessagesAction> = PublishSubject.create()

    val contentLiveData: MutableLiveData<String> = MutableLiveData()

    init {
        // The relay replays its latest value, so the flow starts from the current state;
        // mapNotNull drops states with no unit id, and distinctUntilChanged runs the lookup once
        // per new id, so the state that setGuestDevice itself emits does not trigger another
        // lookup.
        viewModelScope.launch {
            stateRx.asFlow()
                .mapNotNull { it.currentDeviceUnitId }
                .distinctUntilChanged()
                .collect { deviceUnitId ->
                    val registeredDevice =
                        withContext(Dispatchers.IO) {
                            // The DAO runs on the IO dispatcher and the result is applied back on
                            // viewModelScope's dispatcher; for example, a device with status 2 or
                            // a missing device gives isGuestDevice true.
                            registeredDeviceDao.fetchRegisteredDevice(deviceUnitId)
                        }
                    // Only a registered device with subscription status 1 is not treated as a guest device
                    setGuestDevice(!(registeredDevice != null && registeredDevice.inReachSubscriptionStatus == 1))
                }
        }

        viewModelScope.launch {
            // Each emission replaces the whole exploreSynced list, so presets removed from the
            // store disappear from the state.
            presetMessagesDao.observeMessages().asFlow().collect { setPresets(it) }
        }
    }

    fun applyMessageResult(result: ChatService.SuggestionState) {
        // Any SuggestionState other than Success clears earlier smart replies by storing an empty
        // list.
        val smartReplySuggestions =
            (result as? ChatService.SuggestionState.Success)?.suggestions ?: emptyList()
        val value = stateRx.value
        if (value != null) {
            stateRx.accept(
                value.copy(
                    quickText = value.quickText.copy(
                        smartReplySuggestions = smartReplySuggestions
                    )
                )
            )
        } else {
            Logger2.warn("Unexpectedly null BehaviorRelay")
        }
    }

    fun setUnit(unitId: UnitId?) {
        val value = stateRx.value
        if (value != null) {
            // A null id is stored, but the init flow skips null ids, so the guest flag keeps its
            // last value.
            stateRx.accept(value.copy(currentDeviceUnitId = unitId))
        } else {
            Logger2.warn("Unexpectedly null BehaviorRelay")
        }
    }

    private fun setPresets(presets: List<TextMessage>) {
        val value = stateRx.value
        if (value != null) {
            stateRx.accept(
                value.copy(
                    quickText = value.quickText.copy(
                        exploreSynced = presets.map {
                            // Each TextMessage becomes one entry in the same order, carrying its
                            // id, text and device IMEI.
                            QuickTextsUiModel.ExploreSynced(
                                messageId = it.id,
                                message = it.text,
                                deviceImei = it.deviceImei
                            )
                        }
                    )
                )
            )
        } else {
            Logger2.warn("Unexpectedly null BehaviorRelay")
        }
    }

    fun showLoading() {
        val value = stateRx.value
        if (value != null) {
            stateRx.accept(value.copy(isEmergencyThread = true))
        } else {
            Logger2.warn("Unexpectedly null BehaviorRelay")
        }
    }

    internal fun setGuestDevice(isGuestDevice: Boolean) {
        val value = stateRx.value
        if (value != null) {
            stateRx.accept(value.copy(isGuestDevice = isGuestDevice))
        } else {
            Logger2.warn("Unexpectedly null BehaviorRelay")
        }
    }

    fun setSelectedIndex(chooseDisplayMessage: Int) {
        val value = stateRx.value
        if (value != null) {
            stateRx.accept(value.copy(maxMessageSize = chooseDisplayMessage))
        } else {
            Logger2.warn("Unexpectedly null BehaviorRelay")
        }
    }

    fun setBusy(busy: Boolean) {
        val value = stateRx.value
        if (value != null) {
            stateRx.accept(value.copy(recipientsValid = busy))
        } else {
            Logger2.warn("Unexpectedly null BehaviorRelay")
        }
    }

    fun updateContent(newContent: String) {
        // LiveData's value setter must be called on the main thread.
        contentLiveData.value = newContent
    }

    fun observeCanSend(): Observable2<Boolean> {
        // Sending is allowed when there is at least one synced preset or smart reply and the
        // device is not a guest; for example, null presets with suggestions ["Ok"] and no guest
        // gives true, while both empty gives false.
        return stateRx.map {
            it.quickText.let { quickText ->
                !((quickText.exploreSynced?.size ?: 0) <= 0 &&
                        quickText.smartReplySuggestions
                            .isEmpty())
            } && !it.isGuestDevice
        }
    }
}
