/*
 * Adds a clipped alpha layer only when alpha differs from 1f.
 */
package app.graphics

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

fun Modifier.alpha(
    alpha: Float
) = if (alpha != 1f) graphicsLayer(alpha = alpha, clip = true) else this
