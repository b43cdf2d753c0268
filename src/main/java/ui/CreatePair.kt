/*
 * Bundles the one-shot prompt flag and the login state into a Pair.
 */
package ui

import app.settings3.OneShotValue

private fun createPair(promptWhatWillBeNewShownOnce: OneShotValue<Boolean>, isLoggedIn: Boolean) =
    promptWhatWillBeNewShownOnce to isLoggedIn
