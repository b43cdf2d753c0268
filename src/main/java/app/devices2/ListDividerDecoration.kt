/*
 * Draws a themed divider after each item of a linear RecyclerView: below items in a vertical list,
 * or to their right in a horizontal one. The constructor loads the divider from the theme's
 * listDivider attribute and stores the orientation. getItemOffsets reserves room for the divider,
 * and onDraw picks the matching draw method. An optional child predicate, checked for each visible
 * child, can skip the divider for some view holders.
 */
package app.devices2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Divider for RecyclerView with LinearLayoutManager
 *
 * @param context current context, it will be used to access resources
 * @param orientation divider orientation. Should be [.HORIZONTAL] or [.VERTICAL]
 */
class ListDividerDecoration(context: Context, orientation: Int ) : RecyclerView.ItemDecoration() {

    private var childPredicate: ((RecyclerView.ViewHolder) -> Boolean)? = null
    private val divider: Drawable
    /**
     * Starts at 0, the value of LinearLayout.HORIZONTAL, until the constructor stores its
     * argument.
     */
    private var orientation = 0

    fun setChildPredicate(predicate: ((RecyclerView.ViewHolder) -> Boolean)?) {
        childPredicate = predicate
    }

    /**
     * Reused for the bounds of each child, so drawing allocates no Rect per frame.
     */
    private val bounds = Rect()

    /**
     * Sets the orientation for this divider.
     * The check is made on the orientation set so far, before the new one is stored.
     *
     * @param orientation [.HORIZONTAL] or [.VERTICAL]
     */
    private fun setOrientation(orientation: Int) {
        require(!(this.orientation != ListDividerDecoration.HORIZONTAL && this.orientation != ListDividerDecoration.VERTICAL)) {"Invalid orientation. It should be either HORIZONTAL or VERTICAL"}
        this.orientation = orientation
    }

    init {
        val attributes = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        // Construction fails when the theme defines no listDivider drawable.
        divider = attributes.getDrawable(0) ?: throw IllegalStateException(
            "@android:attr/listDivider was not set in the theme used for this " +
                    "DividerItemDecoration.")
        attributes.recycle()
        // Inside init, orientation names the constructor argument, which shadows the property.
        setOrientation(orientation)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Reserves the divider's thickness after each item: the bottom for vertical lists and the
        // right side for horizontal ones. The child predicate is not consulted here.
        if (orientation == ListDividerDecoration.VERTICAL) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a layout manager there are no laid-out children to measure. This check also
        // guards the non-null assertion in drawVerticalDividers.
        if (parent.layoutManager == null) {
            return
        }
        if (orientation == ListDividerDecoration.VERTICAL) {
            drawHorizontalDividers(c, parent)
        } else {
            drawVerticalDividers(c, parent)
        }
    }

    fun drawVerticalDividers(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val top: Int
        val bottom: Int
        // With clipToPadding, the canvas is clipped to the padded area so dividers do not paint
        // over padding. The save and restore pair undoes that clip.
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
            val child: View = parent.getChildAt(i)
            if (!shouldDrawDivider(parent, child, i)) {
                continue
            }
            parent.layoutManager!!.getDecoratedBoundsWithMargins( child, bounds )
            // Puts the divider in the offset reserved at the item's right edge and follows any
            // running translation. For example, bounds.right 300 plus translationX 1.6, rounded to
            // 2, gives right 302, and a 2px-wide divider then spans 300 to 302.
            val right = bounds.right + child.translationX.roundToInt()
            val left = right - divider.intrinsicWidth
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
        canvas.restore()
    }

    fun drawHorizontalDividers(canvas: Canvas, parent: RecyclerView) {
        canvas.save()
        val left: Int
        val right: Int

        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(left, parent.paddingTop, right,
                    parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }

        val childCount: Int = parent.childCount
        for (i in 0 until childCount) {
            val child: View = parent.getChildAt(i)
            if (!shouldDrawDivider(parent, child, i)) {
                continue
            }

            parent.getDecoratedBoundsWithMargins(child, bounds)
            // For example, a decorated bottom of 120 plus translationY 3.4, rounded to 3, gives
            // bottom 123, and a 2px-high divider gives top 121.
            val bottom = bounds.bottom + child.translationY.roundToInt()
            val top = bottom - divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
        canvas.restore()
    }

    // Determine if this view should have a divider, asking the child predicate when one is set.
    fun shouldDrawDivider(recyclerView: RecyclerView, childView: View, childIndex: Int) = childPredicate?.let {
        val viewHolder = recyclerView.getChildViewHolder(childView)
        it(viewHolder)
    } ?: true

    companion object {
        const val HORIZONTAL = LinearLayout.HORIZONTAL
        const val VERTICAL = LinearLayout.VERTICAL
    }
}
