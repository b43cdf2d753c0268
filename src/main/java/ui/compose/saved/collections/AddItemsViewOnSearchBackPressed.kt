/*
 * Resets the search UI when the user backs out of search. The callable is handed over as a plain
 * () -> Unit. Inside a coroutine it clears the query, marks the search unfocused, shows recent
 * items again and hides the keyboard.
 */
package ui.compose.saved.collections

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.compose.search.SearchState

internal class AddItemsViewOnSearchBackPressed(
    private val coroutineScope: CoroutineScope,
    private val focusManager: FocusManager,
    private val searchState: SearchState,
    private val keyboardController: SoftwareKeyboardController?
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            searchState.apply {
                query = TextFieldValue("")
                isFocused = false
                shouldShowRecentItems = true
            }
            keyboardController?.hide()
        }
        // This runs outside the launched block, so Compose focus is cleared without waiting for
        // the coroutine to be dispatched.
        focusManager.clearFocus()
    }
}
