/*
 * Stores the string form of searchedTerm.a() through searchSettingsRepository, first as a map
 * search value, then as a library search value.
 */
package ui.norsalio

import app.view.rx.i_2

internal suspend fun NorsaLioSearchFragment.saveLibrarySearchTerm(
    searchedTerm: i_2
) {
    searchSettingsRepository.addNewMapSearchValue(searchedTerm.a().toString())
    searchSettingsRepository.addNewLibrarySearchValue(searchedTerm.a().toString())
}
