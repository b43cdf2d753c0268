/*
 * Wraps a measure lambda as a MeasureModifier. measure delegates to the lambda, and intrinsic
 * sizes fall back to MeasureModifier's defaults. Equality and hashCode depend only on the lambda,
 * so instances sharing one lambda object compare equal whatever their inspector info.
 */
package layout.measure

import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.InspectorValueInfo
import androidx.compose.ui.unit.Constraints

class LayoutModifierImpl(
  val measureBlock: (
    MeasureScope.(ConstrainedMeasurable, Constraints) -> MeasureResult
  ),
  inspectorInfo: InspectorInfo.() -> Unit
) : InspectorValueInfo(inspectorInfo), MeasureModifier {

  override fun MeasureScope.measure(
    measurable: ConstrainedMeasurable,
    constraints: Constraints
  ): MeasureResult = measureBlock(measurable, constraints)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    val otherModifier = other as? LayoutModifierImpl ?: return false
    return measureBlock == otherModifier.measureBlock
  }

  override fun hashCode(): Int = measureBlock.hashCode()

  override fun toString(): String = "LayoutModifierImpl(measureBlock=$measureBlock)"
}
