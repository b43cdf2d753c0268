/*
 * Describes one map render request with hand-written equality. Two requests are equal only when
 * projection, animated flag, options and start time all match. The same view requested at a later
 * time therefore counts as a new request.
 */
package app.map

import geo3.MapView

class RenderMapRequest(
    val projection: MapView,
    val animated: Boolean,
    val options: Int,
    val initiatedTimeMs: Long
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RenderMapRequest) return false
        if (projection != other.projection) return false
        if (animated != other.animated) return false
        if (options != other.options) return false
        if (initiatedTimeMs != other.initiatedTimeMs) return false
        return true
    }

    override fun hashCode(): Int {
        var result = projection.hashCode()
        // The hash folds fields in with multiplier 31, the Boolean counting as 1 or 0 and the Long
        // through its own hashCode, matching the fields that equals compares.
        result = 31 * result + (if (animated) 1 else 0)
        result = 31 * result + options
        result = 31 * result + initiatedTimeMs.hashCode()
        return result
    }

    override fun toString(): String {
        return "RenderMapRequest(projection=$projection, animated=$animated, options=$options, initiatedTimeMs=$initiatedTimeMs)"
    }
}
