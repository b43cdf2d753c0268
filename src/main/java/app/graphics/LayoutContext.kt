/*
 * Supplies a packed size, density and layout direction to DensityScopeImpl.
 */
package app.graphics

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

interface LayoutContext {
    val size: Long
    val density: Density
    val layoutDirection: LayoutDirection
}
