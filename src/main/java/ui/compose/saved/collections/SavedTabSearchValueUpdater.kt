/*
 * Adds a trimmed search text to the saved tab search history, ignoring blank input.
 */
package ui.compose.saved.collections

internal class SavedTabSearchValueUpdater(
    private val text: String,
    private val viewModel: CreateEditCollectionViewModel
) {

    suspend fun update() {
        val trimmed = text.trim()
        // ifBlank yields null for blank text, so "  " stores nothing while " cat " stores "cat".
        trimmed.ifBlank { null }?.let { validatedSearchValue ->
            viewModel.searchSettingsRepository.addNewSavedTabSearchHistoryValue(
                validatedSearchValue
            )
        }
    }
}
