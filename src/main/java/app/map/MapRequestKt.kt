/*
 * Applies a render request to the model, either starting a new ValueAnimation toward the requested
 * projection or jumping straight to it. requestTile only forwards to resolveTile, and
 * defaultCenter is a fixed WGS84 point.
 */
package app.map

import geo3.GeoPoint2dDegrees
import geomath.GeoCoordinateSystem

val defaultCenter = GeoPoint2dDegrees(38.85555, -94.799017, GeoCoordinateSystem.WGS84)

fun RenderMapModel.requestTile(request: RenderMapRequest): RenderMapModel {
    return resolveTile(request)
}

fun RenderMapModel.resolveTile(request: RenderMapRequest): RenderMapModel {
    // Option bit 2 turns the animation off while the model has animations disabled;
    // option bit 1 keeps the start time of the running animation.
    val animate = if (request.animated && !animationsEnabled && (request.options and 2) != 0) false else request.animated
    val animation = currentAnimation
    // With an animation running, its value at the request time becomes the new start, so a
    // retarget continues from where the view is now; otherwise the start is the target itself.
    val prevValue = animation?.valueAt(request.initiatedTimeMs) ?: request.projection

    // A new animation is made only when one is already running; with no current animation the
    // projection is applied at once even when the request asks for animation.
    return if (animate && animation != null) {
        copy(
            currentAnimation = ValueAnimation(
                startValue = prevValue,
                endValue = request.projection,
                startTimeMs = if ((request.options and 1) != 0) {
                    animation.startTimeMs
                } else {
                    request.initiatedTimeMs
                }
            )
        )
    } else {
        copy(currentAnimation = null, projection = request.projection)
    }
}
