/*
 * Lists two locked map orientations: north kept up, or course kept up.
 */
package ui.map

enum class SavedMapMode {
    LOCKED_NORTH_UP,
    LOCKED_COURSE_UP
}
