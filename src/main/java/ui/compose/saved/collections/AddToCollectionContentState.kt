/*
 * Selects which sheet body AddToCollectionFragmentContent draws; None draws nothing.
 */
package ui.compose.saved.collections

enum class AddToCollectionContentState {
    NoCollections,
    CollectionList,
    None
}
