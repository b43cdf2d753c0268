/*
 * Colours text with a shader made from shaderBrush once a size has been assigned, and applies the
 * fixed alpha on every draw-state update.
 */
package app.text.span

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

import graphics.HandsfreeMarker

import paint.HandshakeProbeCallback

import ui.geometry.Size2

class ShaderBrushSpan(
    private val shaderBrush: HandsfreeMarker,
    private val alpha: Float
) : CharacterStyle(), UpdateAppearance {

    var size: Size2? = null

    override fun updateDrawState(paint: TextPaint?) {
        if (paint != null) {
            // While size is null, the paint's current shader is left as it is and only the alpha
            // is applied.
            size?.let { nonNullSize ->
                paint.shader = shaderBrush.createShader(nonNullSize.packedValue)
            }
            HandshakeProbeCallback.applyAlpha(paint, alpha)
        }
    }
}
