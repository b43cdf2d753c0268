package layout.measure

import androidx.compose.ui.layout.MeasuringIntrinsics
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Constraints

/**
 * A modifier element that takes over measuring of a single child. Only measure has to be
 * implemented. Each of the four intrinsic queries has a default that passes this modifier, the
 * scope and the child to MeasuringIntrinsics. Override one only when this modifier's intrinsic
 * size should differ from what that default derives. Width queries receive the fixed height, and
 * height queries receive the fixed width.
 */
interface MeasureModifier : Modifier.Element {
  /**
   * Measures the modified layout with the given [measurable].
   *
   * @param measurable [ConstrainedMeasurable] is the measurable that is modified by this modifier.
   * @param constraints [Constraints] main [ConstrainedMeasurable] constraints to be used to measure
   * the modified [measurable].
   *
   * @return [MeasureResult] of measuring the modified layout.
   */
  fun MeasureScope.measure(
    measurable: ConstrainedMeasurable,
    constraints: Constraints
  ): MeasureResult

  /**
   * Calculates the minimum intrinsic width of the [measurable] as if [measure] implementation is
   * responsible for setting up a custom minimum intrinsic width.
   *
   * @param measurable [IntrinsicMeasurable] is the child measurable that is modified by this
   * modifier.
   * @param height The height of the measuring box.
   *
   * @return the minimum intrinsic width of the modified [measurable] given [height]
   */
  fun IntrinsicMeasureScope.minIntrinsicWidth(
    measurable: IntrinsicMeasurable,
    height: Int
  ): Int = MeasuringIntrinsics.minWidth(this@MeasureModifier, this, measurable, height)

  /**
   * Calculates the minimum intrinsic height of the [measurable] as if [measure] implementation is
   * responsible for setting up a custom minimum intrinsic height.
   *
   * @param measurable [IntrinsicMeasurable] is the child measurable that is modified by this
   * modifier.
   * @param width The width of the measuring box.
   *
   * @return the minimum intrinsic height of the modified [measurable] given [width]
   */
  fun IntrinsicMeasureScope.minIntrinsicHeight(
    measurable: IntrinsicMeasurable,
    width: Int
  ): Int = MeasuringIntrinsics.minHeight(this@MeasureModifier, this, measurable, width)

  /**
   * Calculates the maximum intrinsic height of the [measurable] as if [measure] implementation is
   * responsible for setting up a custom maximum intrinsic height.
   *
   * @param measurable [IntrinsicMeasurable] is the child measurable that is modified by this
   * modifier.
   * @param width The width of the measuring box.
   *
   * @return the maximum intrinsic height of the modified [measurable] given [width]
   */
  fun IntrinsicMeasureScope.maxIntrinsicHeight(
    measurable: IntrinsicMeasurable,
    width: Int
  ): Int = MeasuringIntrinsics.maxHeight(this@MeasureModifier, this, measurable, width)

  /**
   * Calculates the maximum intrinsic width of the [measurable] as if [measure] implementation is
   * responsible for setting up a custom maximum intrinsic width.
   *
   * @param measurable [IntrinsicMeasurable] is the child measurable that is modified by this
   * modifier.
   * @param height The height of the measuring box.
   *
   * @return the maximum intrinsic width of the modified [measurable] given [height]
   */
  fun IntrinsicMeasureScope.maxIntrinsicWidth(
    measurable: IntrinsicMeasurable,
    height: Int
  ): Int = MeasuringIntrinsics.maxWidth(this@MeasureModifier, this, measurable, height)
}
