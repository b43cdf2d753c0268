package app.graphics

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

// Fallback context used until a real one is assigned.
internal object DefaultLayoutScope : LayoutContext {
    /**
     * Size of this fallback, used until a real context replaces it.
     */
    override val size: Long = 0L // Size.Zero packed: both halves 0f
    /**
     * One pixel per dp and unscaled fonts while no real context is set.
     */
    override val density: Density = Density(density = 1f, fontScale = 1f)
    override val layoutDirection: LayoutDirection = LayoutDirection.Ltr
}
