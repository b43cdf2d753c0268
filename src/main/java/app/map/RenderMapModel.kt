/*
 * Holds the current animation, the projection and the animations flag used for map rendering.
 */
package app.map

import geo3.MapView

data class RenderMapModel(
    val currentAnimation: ValueAnimation? = null,
    var projection: MapView? = null,
    val animationsEnabled: Boolean = true,
) {
    /**
     * Computed once at construction and outside the constructor, so it is not part of equals or
     * copy, though a copy recomputes it.
     */
    val hasCurrentAnimation = currentAnimation != null
}
