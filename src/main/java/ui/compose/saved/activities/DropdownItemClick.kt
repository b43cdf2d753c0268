/*
 * Click handler for one elevation data source dropdown entry. It first closes the menu by clearing
 * the shared expanded flag, then reports its own option.
 */
package ui.compose.saved.activities

import androidx.compose.runtime.MutableState
import elevation.profile.ElevationDataSource

private class DropdownItemClick(
    private val isDropdownExpanded: MutableState<Boolean>,
    private val onOptionSelected: (ElevationDataSource) -> Unit,
    private val option: ElevationDataSource
) : () -> Unit {
    override fun invoke() {
        isDropdownExpanded.value = false
        onOptionSelected(option)
    }
}
