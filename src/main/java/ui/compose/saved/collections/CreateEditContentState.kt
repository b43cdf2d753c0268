/*
 * Lists six content states for creating or editing a collection.
 */
package ui.compose.saved.collections

enum class CreateEditContentState {
    CreateEditCollection,
    CreateCollectionWithoutAddItems,
    AddItems,
    AddItemsFromCollection,
    CollectionList,
    CreateRules
}
