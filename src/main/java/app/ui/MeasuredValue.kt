package app.ui

/**
 * A formatted value and its unit label, shown side by side in the stats rows; the unit is blank
 * for values that carry their own, such as a duration.
 */
data class MeasuredValue(val value: String, val unit: String)
