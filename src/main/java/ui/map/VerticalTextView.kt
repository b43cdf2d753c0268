package ui.map

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.TextView

/**
 * TextView that draws text vertically. We rotate the canvas as we draw text, and
 * then modify the measurements done onMeasure to reflect the vertical dimensions.
 */
class VerticalTextView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : TextView(context, attrs, defStyleAttr) {
    private var pendingUpdate: Runnable? = null

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        android.R.attr.textViewStyle
    )

    @Suppress("unused")
    fun setVerticalText(newText: String) {
        // Only the most recent update is kept for cancellation on detach.
        pendingUpdate = Runnable {
            this.text = newText
        }
        post(pendingUpdate)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(pendingUpdate)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // Shift by the width, then rotate 90°, so text runs top to bottom inside the view bounds.
        canvas.translate(width.toFloat(), 0f)
        canvas.rotate(90f)
        canvas.translate(
            compoundPaddingStart.toFloat(),
            extendedPaddingTop.toFloat()
        )

        // Always the default color; state-specific colors are not applied.
        paint.color = textColors.defaultColor
        layout?.draw(canvas)
        canvas.restore()
    }

    // Width & height reversed since rotated
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure as if horizontal, then swap the results to match the rotation.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }
}
