/*
 * Lists the three states of rendering the selected map type.
 */
package ui.map

enum class MapRenderedResultState {
    SelectedMapTypeRendered, NotRenderedSelectedMapType, Loading
}
