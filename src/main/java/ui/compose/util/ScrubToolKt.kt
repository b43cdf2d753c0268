/*
 * Adds a draggable scrub handle to lazy lists and grids, shown while content scrolls or is being
 * dragged. The two wrapper composables measure their box and pass the height and item spacing in
 * pixels to ScrubTool. ScrubTool keeps the icon's vertical offset in an Animatable. During a
 * scroll that is not a drag, scrollPositionToOffset turns the scroll position into an offset and
 * the handle animates there. During a drag, offsetToScrollTarget turns the handle offset back into
 * an item index and an in-item offset, and the list jumps to that item, so the two mappings work
 * as a pair.
 */
package ui.compose.util

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.ui.LazyScrollUtils
import scrollstate.ScrollStateType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Wraps a LazyColumn and overlays the scrub handle when shouldShowScrubTool is true, passing the
 * same state object so the handle can both read and drive the list's scroll.
 */
@Composable
fun LazyColumnWithScrubTool(
    shouldShowScrubTool: Boolean = true,
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical = if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    userScrollEnabled: Boolean = true,
    tint: Color = Color.Gray,
    icon: Painter,
    content: LazyListScope.() -> Unit
) {
    // BoxWithConstraints supplies maxHeight, the visible height the handle's travel is measured
    // against.
    BoxWithConstraints {
        LazyColumn(
            modifier = modifier,
            state = state,
            contentPadding = contentPadding,
            verticalArrangement = verticalArrangement,
            reverseLayout = reverseLayout,
            horizontalAlignment = horizontalAlignment,
            flingBehavior = flingBehavior,
            userScrollEnabled = userScrollEnabled,
            content = content,
        )
        if (shouldShowScrubTool) {
            // Converts the arrangement spacing to whole pixels by truncation, so 8.7 px becomes 8;
            // the offset math counts each item as its size plus this gap.
            val spacing = LocalDensity.current.run { verticalArrangement.spacing.toPx() }.toInt()
            val boxHeight = LocalDensity.current.run { maxHeight.toPx() }

            ScrubTool(
                state = state,
                icon = icon,
                maxHeight = boxHeight,
                tint = tint,
                spacing = spacing,
            )
        }
    }
}

/**
 * Grid version of the wrapper, which always shows the handle. extraSize is the height of a leading
 * block whose size differs from the other items and is counted separately in the offset math.
 */
@Composable
fun LazyGridWithScrubTool(
    columns: GridCells,
    modifier: Modifier = Modifier,
    state: LazyGridState = rememberLazyGridState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical = if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    userScrollEnabled: Boolean = true,
    tint: Color = Color.Gray,
    icon: Painter,
    extraSize: Int = 0,
    content: LazyGridScope.() -> Unit
) {
    BoxWithConstraints {
        LazyVerticalGrid(
            columns = columns,
            modifier = modifier,
            state = state,
            contentPadding = contentPadding,
            verticalArrangement = verticalArrangement,
            reverseLayout = reverseLayout,
            horizontalArrangement = horizontalArrangement,
            flingBehavior = flingBehavior,
            userScrollEnabled = userScrollEnabled,
            content = content
        )
        val spacing = LocalDensity.current.run { verticalArrangement.spacing.toPx() }.toInt()
        // A non-zero extraSize gets one spacing gap added, so extraSize 48 with spacing 8 gives
        // 56. Zero yields null, and additionalSize falls back to 0, which the math treats as
        // having no leading block.
        val layoutSize = if (extraSize != 0) extraSize + spacing else null
        val additionalSize = layoutSize ?: extraSize
        val boxHeight = LocalDensity.current.run { maxHeight.toPx() }

        ScrubTool(
            state = state,
            icon = icon,
            maxHeight = boxHeight,
            tint = tint,
            extraSize = additionalSize,
            spacing = spacing,
            scrollStateType = ScrollStateType.Grid,
        )
    }
}

/**
 * Draws the handle and keeps it in sync with the scrollable state in both directions. maxHeight
 * and spacing are in pixels, and extraSize switches the offset math into its leading-block mode.
 */
@Composable
fun ScrubTool(
    state: ScrollableState,
    icon: Painter,
    maxHeight: Float,
    tint: Color = Color.Gray,
    extraSize: Int = 0,
    spacing: Int,
    scrollStateType: ScrollStateType = ScrollStateType.Default,
) {
    val scope = rememberCoroutineScope()
    val iconWidth = icon.intrinsicSize.width
    val iconHeight = icon.intrinsicSize.height
    // Largest offset from the top at which the whole icon still fits inside the box.
    val maxOffsetY = maxHeight - iconHeight
    // Remembered across recompositions, so the handle keeps its place between scroll frames and
    // drags.
    val yOffset: Animatable<Float, AnimationVector1D> = remember { Animatable(0f) }

    val config = LocalConfiguration.current
    // Places the handle at the right edge of the screen width from the configuration, not the box
    // width, minus the icon's intrinsic width.
    val xOffset = LocalDensity.current.run { config.screenWidthDp.dp.toPx() - iconWidth }
    // Set by the drag callbacks so the automatic sync below does not fight the user's drag.
    val isDragging = remember { mutableStateOf(false) }

    // The handle is visible only while a scroll or drag is happening and the last visible index
    // reported by LazyScrollUtils exceeds its item count.
    val shouldShowScrubTool =
        (state.isScrollInProgress || isDragging.value) && (LazyScrollUtils.getLastVisibleItemIndex(state, scrollStateType) > LazyScrollUtils.getItemCount(
            state,
            scrollStateType
        ))

    // While the list scrolls on its own, move the scrub tool to the matching position
    if (state.isScrollInProgress && !isDragging.value) {
        // If the icon is taller than the box, maxOffsetY is negative. Ordering the bounds with min
        // and max keeps coerceIn's range valid, since coerceIn throws when the minimum exceeds the
        // maximum.
        val minHeight = min(0f, maxOffsetY)
        val maxY = max(0f, maxOffsetY)
        // Runs during composition on every recomposition while scrolling. A null result means the
        // content length equals the box height, and the handle stays where it is.
        scrollPositionToOffset(
            state = state,
            maxHeight = maxHeight,
            iconHeight = iconHeight,
            spacing = spacing,
            extraSize = extraSize,
            scrollStateType = scrollStateType,
        )?.coerceIn(minHeight, maxY)?.also { targetOffset ->
            animateOffset(scope, yOffset, targetOffset)
        }
    }

    // Slides the handle in from the right edge when it becomes visible and out again after a
    // delay.
    ScrubToolAnimation(
        visible = shouldShowScrubTool,
        initialOffsetX = iconWidth.toInt(),
        content = {
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier
                    .offset {
                        // The offset lambda reads yOffset during layout, so animation frames move
                        // the icon without recomposing it.
                        IntOffset(xOffset.toInt(), yOffset.value.roundToInt())
                    }
                    .pointerInput(Unit) {
                        // onDragStart and onDragEnd bracket the drag so the scroll-to-offset sync
                        // is paused while the finger controls the handle.
                        detectDragGestures(
                            onDragStart = { isDragging.value = true },
                            onDragEnd = { isDragging.value = false },
                            onDrag = { change, dragAmount ->
                                change.consume()
                                val minHeight = min(0f, maxHeight - iconHeight)
                                val maxY = max(0f, maxHeight - iconHeight)

                                val newOffsetY = (yOffset.value + dragAmount.y).coerceIn(minHeight, maxY)
                                scope.launch { yOffset.snapTo(newOffsetY) }

                                val (scrollToItemIndex, scrollToItemOffset) = offsetToScrollTarget(
                                    state = state,
                                    maxHeight = maxHeight,
                                    offsetY = newOffsetY,
                                    iconHeight = iconHeight,
                                    spacing = spacing,
                                    extraSize = extraSize,
                                    scrollStateType = scrollStateType,
                                )
                                scope.launch {
                                    // Scrolls only when both parts of the target exist and the
                                    // index is at least 0 and below the last visible index.
                                    // Anything else, including a null pair from a zero item size,
                                    // leaves the list where it is.
                                    if (scrollToItemIndex != null
                                        && scrollToItemOffset != null
                                        && scrollToItemIndex >= 0
                                        && scrollToItemIndex < LazyScrollUtils.getLastVisibleItemIndex(
                                            state, scrollStateType
                                        )
                                    ) {
                                        LazyScrollUtils.scrollToItem(
                                            state = state,
                                            type = scrollStateType,
                                            index = scrollToItemIndex,
                                            offset = scrollToItemOffset
                                        )
                                    }
                                }

                            }
                        )
                    },
                tint = tint,
            )
        }
    )
}

/**
 * Enter slides in from initialOffsetX plus the content width to the right over
 * enterDurationMillis. Exit waits exitDelayMillis, then slides out over exitDurationMillis. With
 * the defaults, the handle lingers for 1 s after scrolling stops and takes another 1 s to leave.
 */
@Composable
fun ScrubToolAnimation(
    visible: Boolean,
    initialOffsetX: Int,
    enterDurationMillis: Int = 200,
    exitDurationMillis: Int = 1000,
    exitDelayMillis: Int = 1000,
    content: @Composable() (AnimatedVisibilityScope.() -> Unit)
) {
    AnimatedVisibility(
        visible = visible,
        enter = slideInHorizontally(
            initialOffsetX = { initialOffsetX + it },
            animationSpec = tween(
                durationMillis = enterDurationMillis,
                easing = FastOutSlowInEasing,
            )
        ),
        exit = slideOutHorizontally(
            animationSpec = tween(
                durationMillis = exitDurationMillis,
                delayMillis = exitDelayMillis,
                easing = FastOutSlowInEasing,
            ),
            targetOffsetX = { initialOffsetX + it },
        ),
        content = content,
    )
}

/**
 * Maps the scroll position onto the handle's travel with the ratio position × (maxHeight −
 * iconHeight) ÷ (content length − maxHeight). For example, a position of 500 with maxHeight 1000,
 * iconHeight 100 and a content estimate of 3000 gives 500 × 900 ÷ 2000 = 225.
 */
private fun scrollPositionToOffset(
    state: ScrollableState,
    maxHeight: Float,
    iconHeight: Float,
    spacing: Int,
    extraSize: Int,
    scrollStateType: ScrollStateType,
): Float? {
    // Acts as a mode flag, 1 when there is a leading block of extraSize and 0 otherwise, and is
    // passed to LazyScrollUtils and the helpers under that meaning.
    val columnCount = if (extraSize == 0) 0 else 1
    val firstItemFullSize = when (columnCount) {
        0 -> LazyScrollUtils.getFirstVisibleItemSize(state, scrollStateType) + spacing
        // In leading-block mode the size of item 1 is used, so the leading item's own size does
        // not set the per-item size.
        1 -> LazyScrollUtils.getItemSize(state, 1, scrollStateType) + spacing
        else -> 0
    }

    // Sums the first visible offset, the visible item count, the centred item offset times the
    // item size, and extraSize into the estimate of total content length.
    val lastElementFullOffset = LazyScrollUtils.getFirstVisibleItemOffset(state, scrollStateType) +
            LazyScrollUtils.getVisibleItemCount(state, scrollStateType) +
            LazyScrollUtils.getCenteredItemOffset(state, scrollStateType, columnCount) * firstItemFullSize +
            extraSize
    val maxLazySize = lastElementFullOffset - maxHeight

    // In leading-block mode with a non-zero centred index, the leading block counts once as
    // extraSize and the remaining index − 1 items count at the regular size. Otherwise every item
    // before the centred index counts at the regular size.
    val lastElementOffsetIndex = LazyScrollUtils.getCenteredItemIndex(state, scrollStateType, columnCount).let {
        if (columnCount == 1 && it != 0) {
            firstItemFullSize * (it - 1) + LazyScrollUtils.getFirstVisibleItemIndex(state, scrollStateType) + extraSize
        } else {
            LazyScrollUtils.getCenteredItemIndex(state, scrollStateType, columnCount) * firstItemFullSize +
                    LazyScrollUtils.getFirstVisibleItemIndex(state, scrollStateType)
        }
    }

    // Guards the division below, because a zero denominator would produce Infinity or NaN for the
    // offset.
    if (maxLazySize == 0f) return null
    return (lastElementOffsetIndex * (maxHeight  - iconHeight)) / maxLazySize
}

/**
 * Inverse of scrollPositionToOffset. It scales the handle offset by content length ÷ handle travel
 * to get a scrolled distance, then splits that distance into an item index and a pixel offset
 * within the item.
 */
private fun offsetToScrollTarget(
    state: ScrollableState,
    maxHeight: Float,
    offsetY: Float,
    iconHeight: Float,
    spacing: Int,
    extraSize: Int,
    scrollStateType: ScrollStateType,
): Pair<Int?, Int?> {
    val columnCount = if (extraSize == 0) 0 else 1
    val firstItemFullSize = when (columnCount) {
        0 -> LazyScrollUtils.getFirstVisibleItemSize(state, scrollStateType) + spacing
        1 -> LazyScrollUtils.getItemSize(state, 1, scrollStateType) + spacing
        else -> 0
    }

    val lastElementFullOffset = LazyScrollUtils.getFirstVisibleItemOffset(state, scrollStateType) +
            LazyScrollUtils.getVisibleItemCount(state, scrollStateType) +
            LazyScrollUtils.getCenteredItemOffset(state, scrollStateType, columnCount) * firstItemFullSize +
            extraSize
    val maxLazySize = lastElementFullOffset - maxHeight
    val maxIconBoxSize = maxHeight - iconHeight

    // Exactly at the bottom of its travel, the handle targets the item before the last visible
    // index, at offset 0, instead of using the ratio.
    if (offsetY == maxIconBoxSize) {
        return Pair(LazyScrollUtils.getLastVisibleItemIndex(state, scrollStateType) - 1, 0)
    }

    // Returns nulls instead of dividing by zero. The helpers below rely on this check for a
    // non-zero itemSize.
    if (firstItemFullSize == 0 || maxIconBoxSize == 0f) return Pair(null, null)

    // calculate index
    val scrolledLazyColumnSize = (offsetY * maxLazySize) / maxIconBoxSize
    // The scrolled distance is truncated to whole pixels before it is split.
    val targetIndex =
        scrolledItemIndex(scrolledLazyColumnSize.toInt(), extraSize, firstItemFullSize, columnCount, state)
    val offset = scrolledItemOffset(scrolledLazyColumnSize.toInt(), extraSize, firstItemFullSize, columnCount)

    // Create pair of index and offset
    return Pair(targetIndex, offset)
}

/**
 * For a LazyListState the index is just distance ÷ itemSize. startingIndex is 1 only when
 * extraSize is non-zero, so the divisions by extraSize cannot divide by zero. Example: extraSize
 * 56, itemSize 200, scrolled 500 gives ((444 ÷ 200) + 1) × 2 − 1 = 5.
 */
private fun scrolledItemIndex(
    scrolled: Int,
    extraSize: Int,
    itemSize: Int,
    startingIndex: Int,
    state: ScrollableState,
) = when {
    state is LazyListState -> scrolled / itemSize
    // Inside the leading block the quotient is 0, or 1 when scrolled equals extraSize exactly.
    startingIndex == 1 && scrolled <= extraSize -> scrolled / extraSize
    startingIndex == 1 && scrolled > extraSize -> ((scrolled - extraSize) / itemSize + 1) * 2 - 1
    else -> (scrolled / itemSize) * 2
}

/**
 * Gives the pixel remainder within the target item, matching scrolledItemIndex case by case. With
 * the earlier example, (500 − 56) mod 200 = 44. mod keeps the result non-negative even when
 * scrolled is negative.
 */
private fun scrolledItemOffset(scrolled: Int, extraSize: Int, itemSize: Int, startingIndex: Int) = when {
    startingIndex == 1 && scrolled <= extraSize -> scrolled.mod(extraSize)
    startingIndex == 1 && scrolled > extraSize -> (scrolled - extraSize).mod(itemSize)
    else-> scrolled.mod(itemSize)
}

/**
 * Each call starts a new animateTo, and Animatable cancels any animation still running on it. The
 * handle therefore always heads for the newest target.
 */
private fun animateOffset(
    scope: CoroutineScope,
    offset: Animatable<Float, AnimationVector1D>,
    targetValue: Float,
) {
    scope.launch {
        offset.animateTo(targetValue)
    }
}
