package layout.measure

import androidx.compose.ui.layout.IntrinsicMinMax
import androidx.compose.ui.layout.IntrinsicWidthHeight
import androidx.compose.ui.unit.Constraints

/**
 * Measure logic of a layout. The intrinsic sizes are calculated by running [measure] on
 * proxies of the children.
 */
interface IntrinsicMeasurePolicy {
  /**
   * The only member without a default. All four intrinsic queries below are answered by running
   * this on proxies.
   */
  fun MeasureScope.measure(
    measurables: List<ConstrainedMeasurable>,
    constraints: Constraints
  ): MeasureResult

  /**
   * @param measurables list of [IntrinsicMeasurable] children of the layout this
   * [measure policy][IntrinsicMeasurePolicy] is being used with.
   *
   * @param height The maximum height from which the minimum intrinsic width should be calculated.
   *
   * @return integer with the minimum intrinsic width of the measure policy using
   * the [measurables] and the maximum height
   */
  fun IntrinsicMeasureScope.minIntrinsicWidth(
    measurables: List<IntrinsicMeasurable>,
    height: Int
  ): Int {
    // Each child is wrapped in a proxy tagged Min and Width, matching the intrinsic this call asks
    // for.
    val measurablesProxy = measurables.map {
      IntrinsicMeasurableProxy(
        it,
        IntrinsicMinMax.Min,
        IntrinsicWidthHeight.Width
      )
    }
    // Only the height is bounded. The width bounds keep the constructor's defaults, so the policy
    // chooses the width.
    val constraints = Constraints(maxHeight = height)
    // The result's width is the answer. Its placeChildren is never called here.
    return IntrinsicMeasureScopeProxy(this, layoutDirection).measure(
      measurablesProxy,
      constraints
    ).width
  }

  /**
   * @param measurables list of [IntrinsicMeasurable] children of the layout this
   * [measure policy][IntrinsicMeasurePolicy] is being used with.
   *
   * @param height The maximum height from which the maximum intrinsic width should be calculated.
   *
   * @return integer with the maximum intrinsic width of the measure policy using
   * the [measurables] and the maximum height
   */
  fun IntrinsicMeasureScope.maxIntrinsicWidth(
    measurables: List<IntrinsicMeasurable>,
    height: Int
  ): Int {
    // Same as minIntrinsicWidth except the proxies are tagged Max.
    val measurablesProxy = measurables.map {
      IntrinsicMeasurableProxy(
        it,
        IntrinsicMinMax.Max,
        IntrinsicWidthHeight.Width
      )
    }
    // The given height becomes the only bound, leaving width free.
    val constraints = Constraints(maxHeight = height)
    return IntrinsicMeasureScopeProxy(this, layoutDirection).measure(
      measurablesProxy,
      constraints
    ).width
  }

  /**
   * @param measurables list of [IntrinsicMeasurable] children of the layout this
   * [measure policy][IntrinsicMeasurePolicy] is being used with.
   *
   * @param width The maximum width from which the minimum intrinsic height should be calculated.
   *
   * @return integer with the minimum intrinsic height of the measure policy using
   * the [measurables] and the maximum width
   */
  fun IntrinsicMeasureScope.minIntrinsicHeight(
    measurables: List<IntrinsicMeasurable>,
    width: Int
  ): Int {
    // Proxies are tagged Min and Height for this query.
    val measurablesProxy = measurables.map {
      IntrinsicMeasurableProxy(
        it,
        IntrinsicMinMax.Min,
        IntrinsicWidthHeight.Height
      )
    }
    // Only the width is bounded here, so the policy chooses the height.
    val constraints = Constraints(maxWidth = width)
    // The result's height is the answer. Nothing is placed.
    return IntrinsicMeasureScopeProxy(this, layoutDirection).measure(
      measurablesProxy,
      constraints
    ).height
  }

  /**
   * @param measurables list of [IntrinsicMeasurable] children of the layout this
   * [measure policy][IntrinsicMeasurePolicy] is being used with.
   *
   * @param width The maximum width from which the maximum intrinsic height should be calculated.
   *
   * @return integer with the maximum intrinsic height of the measure policy using
   * the [measurables] and the maximum width
   */
  fun IntrinsicMeasureScope.maxIntrinsicHeight(
    measurables: List<IntrinsicMeasurable>,
    width: Int
  ): Int {
    // Same as minIntrinsicHeight except the proxies are tagged Max.
    val measurablesProxy = measurables.map {
      IntrinsicMeasurableProxy(
        it,
        IntrinsicMinMax.Max,
        IntrinsicWidthHeight.Height
      )
    }
    val constraints = Constraints(maxWidth = width)
    return IntrinsicMeasureScopeProxy(this, layoutDirection).measure(
      measurablesProxy,
      constraints
    ).height
  }
}
