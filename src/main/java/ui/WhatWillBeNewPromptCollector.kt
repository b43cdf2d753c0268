/*
 * Calls the given prompt's showPrompt once for each emitted acceptance state other than None; None
 * emissions are ignored.
 */
package ui

import kotlinx.coroutines.flow.FlowCollector
import ui.account.creation.data.CloudStorageAcceptanceState
import whatsnew.WhatWillBeNewPrompt

internal class WhatWillBeNewPromptCollector(
    private val whatWillBeNew: WhatWillBeNewPrompt
) : FlowCollector<CloudStorageAcceptanceState> {
    override suspend fun emit(value: CloudStorageAcceptanceState) {
        if (value != CloudStorageAcceptanceState.None) {
            whatWillBeNew.showPrompt()
        }
    }
}
