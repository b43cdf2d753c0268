/*
 * Holds one measured grid item, with its packed offset and size and the placeables that make it
 * up, and places those placeables. The axis helpers choose between the two components of a packed
 * value based on isVertical, so main-axis and cross-axis reads always pick opposite components.
 * place walks every placeable and sends its offset through the placement animator when that
 * placeable's parent data is an animation spec. It then draws the placeable only if its main-axis
 * position lies strictly between the lower bound and maxMainAxisOffset.
 */
package app.lazygrid

import androidx.compose.foundation.lazy.grid.LazyGridItemPlacementAnimator

class LazyGridMeasuredItem(
    val offset: Long,
    val placeableOffset: Long,
    override val index: Int,
    val key: Any?,
    val row: Int,
    val column: Int,
    override val size: Long,
    val lineMainAxisSize: Int,
    val mainAxisSpacing: Int,
    val minMainAxisOffset: Int,
    val maxMainAxisOffset: Int,
    val isVertical: Boolean,
    val wrappers: List<LazyGridPlaceableInfo>,
    val placementAnimator: LazyGridItemPlacementAnimator,
    val visualOffset: Long
) : LazyGridItemInfo {
    override val span: Int
        get() = row

    override val lane: Int
        get() = column

    /**
     * Reads the component of offset that mainAxis does not read, and the two swap when isVertical
     * changes.
     */
    fun crossAxisOffset(): Int {
        return if (isVertical) k2.k_2.j(offset) else k2.k_2.k(offset)
    }

    fun crossAxisSize(): Int {
        return if (isVertical) k2.o_2.g(size) else k2.o_2.f(size)
    }

    /**
     * Line size plus the spacing after it, so a line of 120 with spacing 8 gives 128.
     */
    fun mainAxisEnd(): Int {
        return lineMainAxisSize + mainAxisSpacing
    }

    fun mainAxis(offset: Long): Int {
        return if (isVertical) {
            k2.k_2.k(offset)
        } else {
            k2.k_2.j(offset)
        }
    }

    fun mainAxisSize(placeable: p1.j0_2): Int {
        return if (isVertical) placeable.j1() else placeable.o1()
    }

    /**
     * Item main-axis extent plus spacing, so an extent of 100 with spacing 8 gives 108.
     */
    fun spacedMainAxisSize(): Int = mainAxisSpacing + if (isVertical) k2.o_2.f(size) else k2.o_2.g(size)

    fun place(scope: p1.j0_2.a_2) {
        // Inside place, size is the placeable count and hides the item's packed size.
        val size = wrappers.size
        for (i in 0 until size) {
            val placeable = wrappers[i].placeable
            var absoluteOffset = placeableOffset
            // Lower bound for visibility: with minMainAxisOffset 0 and a placeable extent of 50
            // this is -50, so a placeable starting at -50, which ends at 0, is not drawn.
            val toOffset = minMainAxisOffset - mainAxisSize(placeable)
            val exitMainAxisOffset = maxMainAxisOffset
            // Only placeables whose parent data is an animation spec go through the animator, and
            // the offset it returns replaces placeableOffset.
            if (getAnimationSpec(i) != null) {
                absoluteOffset = placementAnimator.c(
                    key,
                    i,
                    toOffset,
                    exitMainAxisOffset,
                    absoluteOffset
                )
            }
            // Both bounds are exclusive, so a placeable exactly at toOffset or at
            // maxMainAxisOffset is skipped.
            if (mainAxis(absoluteOffset) > toOffset &&
                mainAxis(absoluteOffset) < exitMainAxisOffset
            ) {
                // Add the visual offset per axis, not on the packed value
                absoluteOffset = k2.l_2.a(
                    k2.k_2.j(absoluteOffset) + k2.k_2.j(visualOffset),
                    k2.k_2.k(absoluteOffset) + k2.k_2.k(visualOffset)
                )
                // Both branches pass the same arguments, and only the placement call changes with
                // orientation.
                if (isVertical) {
                    p1.j0_2.a_2.x(
                        scope,
                        placeable,
                        absoluteOffset,
                        0.0f,
                        null,
                        6,
                        null
                    )
                } else {
                    p1.j0_2.a_2.t(
                        scope,
                        placeable,
                        absoluteOffset,
                        0.0f,
                        null,
                        6,
                        null
                    )
                }
            }
        }
    }

    /**
     * The as? check tests only the raw class because the type argument is erased, so non-matching
     * parent data yields null.
     */
    @Suppress("UNCHECKED_CAST")
    fun getAnimationSpec(index: Int): v.z_2<k2.k_2>? {
        return wrappers.get(index).parentData as? v.z_2<k2.k_2>
    }

    val placeableCount: Int
        get() = wrappers.size

    /**
     * Main-axis extent of the placeable at index, and an index outside wrappers throws.
     */
    fun placeableMainAxisSize(index: Int): Int {
        return mainAxisSize(wrappers.get(index).placeable)
    }

    /**
     * Computed once at construction, true if any placeable carries an animation spec and false
     * when wrappers is empty.
     */
    val hasAnimations: Boolean = run {
        for (i in 0 until placeableCount) {
            if (getAnimationSpec(i) != null) {
                return@run true
            }
        }
        false
    }
}
