/*
 * Draws a divider drawable along the bottom of each visible RecyclerView child, and reserves space
 * for it under every item through getItemOffsets. Both use the drawable's intrinsicHeight, so the
 * line fits inside the reserved gap. onDraw runs under the items, so a divider only shows where no
 * child covers it.
 */
package app.details

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * A [RecyclerView.ItemDecoration] that draws a line below child views, optionally also below the
 * last one.
 */
class ItemDividerDecoration(
    private val divider: Drawable,
    private val drawAfterLastItem: Boolean = false
) :
    RecyclerView.ItemDecoration() {

    /**
     * One Rect is reused for every child, so onDraw allocates nothing per frame.
     */
    private val bounds = Rect()

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        canvas.save()
        val left: Int
        val right: Int

        // With clipToPadding set, dividers are inset by the padding and clipped to the padded
        // area; otherwise they span the full width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left, parent.paddingTop,
                right, parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }
        // Leaving out the last child skips its divider, but getItemOffsets still reserves the gap
        // under it.
        val lastChildOffset = if (drawAfterLastItem) {
            0
        } else {
            1
        }

        val childCount = parent.childCount - lastChildOffset
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Adding translationY keeps each divider attached to a child that is moving during an
            // animation.
            val bottom = bounds.bottom + child.translationY.roundToInt()
            val top = bottom - divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
        // Restoring here undoes the clip, so it does not affect later drawing on the same canvas.
        canvas.restore()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.set(0, 0, 0, divider.intrinsicHeight)
    }

}
