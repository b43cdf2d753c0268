/*
 * Relays clicks to observers as one-shot events in a coroutine, and writes one preference flag.
 */
package ui.account.creation.whatwillbenew

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.settings3.OneShotValue
import app.settings3.UserPromptPreferences
import ui.devices.pairing.ClickEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class WhatWillBeNewViewModel(
    private val userAlertsRepository: UserPromptPreferences
) : ViewModel() {

    /**
     * With no replay or buffer, a click emitted with no active collector is lost, and with
     * collectors emit waits until each has received it.
     */
    private val clickEvents = MutableSharedFlow<OneShotValue<ClickEvent>>()
    val clickEventsFlow = clickEvents.asSharedFlow()

    fun handleClickEvent(click: ClickEvent) {
        // A coroutine is needed because emit suspends, and viewModelScope cancels it when the
        // ViewModel is cleared.
        viewModelScope.launch {
            clickEvents.emit(value = OneShotValue(click))
        }
    }

    fun setUserAlertsEnabled(enabled: Boolean) {
        userAlertsRepository.hasUserSeenWhatsNewCard = enabled
    }
}
