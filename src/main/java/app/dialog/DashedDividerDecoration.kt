/*
 * Draws dashed separators between RecyclerView items. With drawOverItems false they are drawn
 * beneath the items from onDraw and room is reserved in getItemOffsets; with it true they are
 * drawn on top from onDrawOver and no room is reserved. Both paths go through drawDividers, which
 * draws horizontal lines for a vertical list and vertical lines otherwise. An optional predicate
 * on neighbouring view holders can suppress a divider, and so can the activated state of either
 * neighbour once setIgnoreActivation(false) is called. The Paint and bounds Rect are built once
 * and reused on every frame.
 */
package app.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garmin.android.apps.explore.R
import kotlin.math.round

/**
 * Draws a dashed line after each child of RecyclerView
 */
class DashedDividerDecoration(
    context: Context,
    @DimenRes dashWidth: Int,
    dashColor: Int,
    private var orientation: Int,
    private val drawOverItems: Boolean
) : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint()
    private val bounds = Rect()
    /**
     * Starts true, so activation is ignored and a divider follows every child that passes the
     * predicate, including the last one.
     */
    private var ignoreActivation: Boolean = true
    private var dividerPredicate: ((RecyclerView.ViewHolder) -> Boolean)? = null

    init {
        paint.color = ContextCompat.getColor(context, dashColor)
        paint.style = Paint.Style.FILL
        paint.strokeWidth = context.resources.getDimension(R.dimen.dashed_divider_width)
        val dashLength = context.resources.getDimension(dashWidth)
        // The on and off intervals are equal: each dash and each gap is the given dimension long,
        // starting at phase 0.
        paint.pathEffect = DashPathEffect(floatArrayOf(dashLength, dashLength), 0f)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (drawOverItems) {
            outRect.set(0, 0, 0, 0)
        } else {
            // The stroke width is truncated to whole pixels, so a 1.5px stroke reserves 1px. The
            // offset goes below each item in a vertical list and to its right otherwise.
            val dividerThickness = paint.strokeWidth.toInt()
            if (orientation == LinearLayout.VERTICAL) {
                outRect.set(0, 0, 0, dividerThickness)
            } else {
                outRect.set(0, 0, dividerThickness, 0)
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null || drawOverItems) {
            return
        }

        drawDividers(c, parent)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null || !drawOverItems) {
            return
        }

        drawDividers(c, parent)
    }

    private fun drawDividers(c: Canvas, parent: RecyclerView) {
        if (orientation == LinearLayout.VERTICAL) {
            drawHorizontalDividers(c, parent)
        } else {
            drawVerticalDividers(c, parent)
        }
    }

    private fun drawVerticalDividers(canvas: Canvas, parent: RecyclerView) {
        // Save and restore bracket the padding clip so that it does not carry over into later
        // drawing on the same canvas.
        canvas.save()
        val adjust = paint.strokeWidth / 2
        val top: Int
        val bottom: Int
        if (parent.clipToPadding) {
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
            canvas.clipRect(
                parent.paddingLeft, top,
                parent.width - parent.paddingRight, bottom
            )
        } else {
            top = 0
            bottom = parent.height
        }

        val childCount: Int = parent.childCount
        for (i in 0 until childCount) {
            // In RTL the neighbour is the previous child. For the first child that index is -1,
            // and getChildAt returns null, which counts as having no neighbour.
            val childDirection = if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) i - 1 else i + 1
            val child: View = parent.getChildAt(i)
            val siblingChild = parent.getChildAt(childDirection)
            if (!isDividerNeeded(parent, child, siblingChild)) {
                continue
            }
            // When activation is honoured, a divider is drawn only if a neighbour exists and
            // neither this child nor that neighbour is activated, so the edge child gets none.
            val shouldDrawDivider = ignoreActivation || (!child.isActivated && siblingChild != null && !siblingChild.isActivated)
            if (!shouldDrawDivider) {
                continue
            }
            parent.layoutManager!!.getDecoratedBoundsWithMargins(child, bounds)
            // The stroke is centred half a width inside the decorated edge. A 2px stroke with
            // bounds.right at 100 is drawn at 99 and covers 98 to 100, which is the reserved
            // offset. Adding translationX keeps the line with an item while it animates.
            val right: Float = bounds.right + round(child.translationX) - adjust
            canvas.drawLine(right, top.toFloat(), right, bottom.toFloat(), paint)
        }
        canvas.restore()
    }

    private fun drawHorizontalDividers(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val adjust = paint.strokeWidth / 2
        val left: Int
        val right: Int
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

        val childCount: Int = parent.childCount
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            if (!isDividerNeeded(parent, child, parent.getChildAt(i + 1))) {
                continue
            }
            val shouldDrawDivider = ignoreActivation || (!child.isActivated && parent.getChildAt(i + 1)?.isActivated == false)
            if (!shouldDrawDivider) {
                continue
            }
            parent.getDecoratedBoundsWithMargins(child, bounds)
            val top: Float = bounds.bottom + round(child.translationY) - adjust
            canvas.drawLine(left.toFloat(), top, right.toFloat(), top, paint)
        }
        canvas.restore()
    }

    /**
     * With no predicate, or no following child, a divider is needed; otherwise both view holders
     * must satisfy the predicate.
     */
    private fun isDividerNeeded(parent: RecyclerView, leftChild: View, rightChild: View?): Boolean {
        val condition = dividerPredicate
        return if (condition == null || rightChild == null) {
            true
        } else {
            val leftViewHolder = parent.getChildViewHolder(leftChild)
            condition(leftViewHolder) && condition(parent.getChildViewHolder(rightChild))
        }
    }

    fun setIgnoreActivation(ignore: Boolean) {
        ignoreActivation = ignore
    }

    fun setDividerPredicate(predicate: ((RecyclerView.ViewHolder) -> Boolean)?) {
        dividerPredicate = predicate
    }
}
