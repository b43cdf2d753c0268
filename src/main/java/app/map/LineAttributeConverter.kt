/*
 * Turns a polyline style into a native line attribute item holding width, border width, both
 * colors and the range the style covers.
 */
package app.map

import com.garmin.nativemapengine.GLLineAttributeRange
import com.garmin.nativemapengine.GLLineAttributeSetItem
import com.garmin.nativemapengine.GlLineAttributes

import geo3.PolylineStyle

/** Converts this style to a [GLLineAttributeSetItem]. */
internal fun PolylineStyle.toAttributeSetItem() = createAttributeSetItem(this)

/**
 * The end stays inclusive: range 2..5 passes 2 and 5.
 */
private fun createAttributeSetItem(style: PolylineStyle): GLLineAttributeSetItem {
    return GLLineAttributeSetItem(
        GlLineAttributes(style.width, style.borderWidth, style.color, style.borderColor),
        GLLineAttributeRange(style.range.start, style.range.endInclusive)
    )
}
