package geo3

/**
 * result value of [mergeMbrs]
 * [inverse] field is true when the merged rectangle crosses the anti-meridian
 */
data class MergeMbrsResult(val mbr: GeoRect2, val inverse: Boolean)
