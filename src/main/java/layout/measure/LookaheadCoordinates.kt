/*
 * Presents the wrapper behind a lookahead delegate as NodeCoordinates. Every property and
 * coordinate conversion forwards unchanged to that wrapper.
 */
package layout.measure

import androidx.compose.ui.node.LayoutNodeWrapper
import androidx.compose.ui.node.LookaheadDelegate
import androidx.compose.ui.geometry.Rect

class LookaheadCoordinates(
  val lookaheadDelegate: LookaheadDelegate
) : NodeCoordinates {

  /**
   * This is a getter rather than a stored field, so each call reads lookaheadDelegate.wrapped
   * again and forwards to whatever wrapper it holds at that moment.
   */
  val layoutNodeWrapper: LayoutNodeWrapper get() = lookaheadDelegate.wrapped

  override val parent: LayoutCoordinates? get() = layoutNodeWrapper.parent

  override val isAttached: Boolean get() = layoutNodeWrapper.isAttached

  override val size: Long get() = layoutNodeWrapper.size

  override fun windowToLocal(relativeToWindow: Long): Long =
    layoutNodeWrapper.windowToLocal(relativeToWindow)

  override fun localToRoot(relativeToLocal: Long): Long =
    layoutNodeWrapper.localToRoot(relativeToLocal)

  override fun localToWindow(relativeToLocal: Long): Long =
    layoutNodeWrapper.localToWindow(relativeToLocal)

  override fun localPositionOf(sourceCoordinates: LayoutCoordinates, relativeToSource: Long): Long {
    return layoutNodeWrapper.localPositionOf(sourceCoordinates, relativeToSource)
  }

  override fun localBoundingBoxOf(
    sourceCoordinates: LayoutCoordinates,
    clipBounds: Boolean
  ): Rect {
    return layoutNodeWrapper.localBoundingBoxOf(
      sourceCoordinates,
      clipBounds
    )
  }
}
