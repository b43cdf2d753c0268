/*
 * Three header variants, None, Simple and Popup, each named by its constant.
 */
package ui.collection.library

enum class CollectionListHeaderType {
    None,
    Simple,
    Popup
}
