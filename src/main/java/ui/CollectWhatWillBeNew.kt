/*
 * Suspends while collecting the account view model's acceptance states, handing each to a
 * collector for the given prompt.
 */
package ui

import whatsnew.WhatWillBeNewPrompt

private suspend fun MainActivity.collectWhatWillBeNew(whatWillBeNew: WhatWillBeNewPrompt) {
    accountViewModel().acceptanceStates().collect(WhatWillBeNewPromptCollector(whatWillBeNew))
}
