/*
 * Wraps a chosen SortPreference as the library's sort state and gives it a readable toString.
 */
package app.library

import ui.compose.util.SortPreference

sealed class LibrarySort {
    data class Selected(val selectedOption: SortPreference) : LibrarySort() {
        override fun toString(): String = "LibrarySort(selectedOption=$selectedOption)"
    }
}
