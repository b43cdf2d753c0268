/*
 * Enum constants are stored by name when LibraryState is parcelled, so renaming one breaks
 * restoring saved state.
 */
package ui.collection.library

enum class Mode {
    VIEW,
    EDIT
}
