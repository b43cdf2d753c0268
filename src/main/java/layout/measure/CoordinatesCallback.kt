/*
 * Forwards dispatched coordinates to onPlaced alongside coordinatesProvider's result. Both
 * lateinit lambdas must be set beforehand.
 */
package layout.measure

import androidx.compose.ui.Modifier

class CoordinatesCallback : Modifier.Element {
    lateinit var onPlaced: (NodeCoordinates, NodeCoordinates) -> Unit
    lateinit var coordinatesProvider: () -> NodeCoordinates

    fun dispatchCoordinates(coordinates: NodeCoordinates) {
        onPlaced(coordinatesProvider(), coordinates)
    }
}
