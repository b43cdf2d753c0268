package chart

import androidx.annotation.ColorInt

/**
 * Attached to an elevation chart entry: the grade of its ascent or descent segment in percent, and
 * the colour that segment is drawn in.
 */
data class GradeData(val grade: Float, @ColorInt val color: Int)
