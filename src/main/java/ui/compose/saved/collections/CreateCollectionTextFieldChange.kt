/*
 * Handles edits to the create-collection name field. Each edit clears shouldUpdateCursorPlacement,
 * stores the new value in shared state and reports real text changes upward.
 */
package ui.compose.saved.collections

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import collections.CollectionTextAction

internal class CreateCollectionTextFieldChange(
    private val shouldUpdateCursorPlacement: MutableState<Boolean>,
    private val textFieldValue: MutableState<TextFieldValue>,
    private val onActionPerformed: (action: CollectionTextAction) -> Unit
) : (TextFieldValue) -> Unit {
    override fun invoke(newValue: TextFieldValue) {
        shouldUpdateCursorPlacement.value = false
        // Cursor or selection moves leave the text unchanged, so they send nothing. For example,
        // tapping inside "Hike" emits no TextChanged.
        if (newValue.text != textFieldValue.value.text) {
            onActionPerformed(CollectionTextAction.TextChanged(newValue.text))
        }
        textFieldValue.value = newValue
    }
}
