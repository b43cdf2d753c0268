/*
 * Five collection action kinds; CreateNewCollectionWithoutAddItems is passed when opening
 * collection creation.
 */
package ui.compose.saved.collections

enum class ActionType {
    CreateNewCollection,
    AddItems,
    EditCollection,
    CreateNewCollectionWithoutAddItems,
    None
}
