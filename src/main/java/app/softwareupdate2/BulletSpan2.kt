/*
 * Draws a filled circular bullet in the leading margin of spanned text and reserves room for the
 * bullet's diameter plus a gap on every line. Drawing happens only on the line where the span
 * starts. It borrows the caller's Paint and puts back its style and color afterwards. On
 * hardware-accelerated canvases it reuses one circle path built on first use.
 */
package app.softwareupdate2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import androidx.annotation.ColorInt
import androidx.annotation.IntRange

class BulletSpan2(
    @IntRange(from = 0) private val bulletRadius: Int = 4,
    @IntRange(from = 0) private val gapWidth: Int = 2,
    @ColorInt private val color: Int = 0
) :
    LeadingMarginSpan {

    private var circlePath : Path? = null

    override fun getLeadingMargin(first: Boolean): Int {
        // With the defaults, 2 * 4 + 2 = 10 pixels are reserved on first and later lines alike.
        return 2 * bulletRadius + gapWidth
    }

    override fun drawLeadingMargin(
        canvas: Canvas,
        paint: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?
    ) {
        // Later lines of the paragraph return here, so only the span's first line gets a bullet;
        // text that is not Spanned fails the cast.
        if ((text as Spanned).getSpanStart(this) != start) {
            return
        }

        val paintStyle = paint.style
        val paintColor = paint.color
        paint.style = Paint.Style.FILL
        if (color != 0) {
            paint.color = color
        }

        val y = if (layout != null) {
            val line = layout.getLineForOffset(start)
            // The bullet's centre sits two radii above the start line's baseline, for example 8
            // pixels above it with the default radius of 4.
            layout.getLineBaseline(line) - bulletRadius * 2.0f
        } else {
            (top + bottom) / 2.0f
        }

        // The centre moves one radius from x in the paragraph direction, so the circle's edge
        // touches x.
        val xLine = (x + dir * bulletRadius).toFloat()

        if (canvas.isHardwareAccelerated) {
            if (circlePath == null) {
                circlePath = Path().apply {
                    addCircle(0.0f, 0.0f, bulletRadius.toFloat(), Path.Direction.CW)
                }
            }

            canvas.save()
            canvas.translate(xLine, y)
            canvas.drawPath(circlePath!!, paint)
            canvas.restore()
        } else {
            canvas.drawCircle(xLine, y, bulletRadius.toFloat(), paint)
        }

        // The Paint is shared with the text drawing, so its style and color are restored.
        paint.style = paintStyle
        paint.color = paintColor
    }

    companion object
}
