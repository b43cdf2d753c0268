/*
 * Pairs whether the map-layer tooltip is shown with the rendered map type's name.
 */
package app.courseedit

data class MapLayerToolTipState(
    val showMapLayerToolTip: Boolean,
    val renderedMapTypeName: String
)
