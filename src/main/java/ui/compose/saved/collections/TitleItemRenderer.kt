/*
 * Draws the collection title text field, bound to a shared MutableState of TextFieldValue. Edits
 * go through a TextFieldValueChangeHandler built from that state, the cursor-placement flag and
 * onActionPerformed, so all three stay tied together.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import collection.CollectionTitleAction

/**
 * Handles rendering and state management for the collection title text field.
 */
internal class TitleItemRenderer(
    private val focusRequester: FocusRequester,
    private val textFieldValue: MutableState<TextFieldValue>,
    private val shouldUpdateCursorPlacement: MutableState<Boolean>,
    private val onActionPerformed: (CollectionTitleAction) -> Unit
) {

    @Composable
    fun LazyItemScope.renderTitleItem() {
        // Reading the state value during composition makes this item recompose when the text
        // changes.
        val currentTextValue = textFieldValue.value
        // The handler is rebuilt only when one of its three inputs changes.
        val changeHandler = remember(shouldUpdateCursorPlacement, textFieldValue, onActionPerformed) {
            TextFieldValueChangeHandler(
                shouldUpdateCursorPlacement,
                textFieldValue,
                onActionPerformed
            )
        }
        CreateCollectionTextField(
            focusRequester,
            currentTextValue,
            changeHandler
        )
    }
}
