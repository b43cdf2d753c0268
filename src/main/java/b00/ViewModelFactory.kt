package b00

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.settings3.UserPromptPreferences
import ui.account.creation.whatwillbenew.WhatWillBeNewViewModel

/**
 * Creates the what-will-be-new page's view model over the user prompt preferences.
 */
class ViewModelFactory(private val userAlertsRepository: UserPromptPreferences) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        WhatWillBeNewViewModel(userAlertsRepository) as T
}
