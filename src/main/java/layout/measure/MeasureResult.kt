package layout.measure

/**
 * Result of the measure step.
 */
interface MeasureResult {
  /**
   * The measured width.
   */
  val width: Int

  /**
   * The measured height.
   */
  val height: Int

  /**
   * Alignment lines of the measured layout and their positions.
   */
  val alignmentLines: Map<AlignmentLine, Int>

  /**
   * Places the children of the measured layout.
   */
  fun placeChildren()
}
