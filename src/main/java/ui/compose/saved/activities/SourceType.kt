/*
 * Has exactly two constants, declared as MainSavedTab then Activities, which fixes their ordinals.
 */
package ui.compose.saved.activities

enum class SourceType {
    MainSavedTab, Activities,
}
