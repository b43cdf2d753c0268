package layout.measure

import androidx.compose.ui.unit.Constraints

/**
 * An IntrinsicMeasurable that can also be measured under real constraints to produce a Placeable.
 */
interface ConstrainedMeasurable : IntrinsicMeasurable {
  /**
   * Measures the layout with the given [constraints] and returns a [Placeable] assigned with
   * [width] and [height] so that the value can be used to lay out the current layout.
   *
   * @param constraints [Constraints] Constraints of the layout to be measured.
   * @return [Placeable] containing the width and height needed to place the current layout.
   */
  fun measure(constraints: Constraints): Placeable
}
