/*
 * Adds a graphics layer rotated about Z only for nonzero degrees.
 */
package app.graphics

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

fun Modifier.rotate(
    degrees: Float
) = if (degrees != 0f) graphicsLayer(rotationZ = degrees) else this
