package lineutils

import app.talberen.TalbeRen

/**
 * A stored value is low precision when it holds no more than a Float does: it was written before
 * the geometry values were kept as doubles, so the stats are computed again.
 */
private val Double?.isLowPrecision: Boolean
    get() = this != null && this != 0.0 && toFloat().toDouble() == this

val TalbeRen.isEndLatitudeLowPrecision: Boolean get() = endPointLatitude.isLowPrecision

val TalbeRen.isEndLongitudeLowPrecision: Boolean get() = endPointLongitude.isLowPrecision

val TalbeRen.isStartLatitudeLowPrecision: Boolean get() = startPointLatitude.isLowPrecision

val TalbeRen.isStartLongitudeLowPrecision: Boolean get() = startPointLongitude.isLowPrecision

val TalbeRen.isTotalAscentLowPrecision: Boolean get() = elevationGain.isLowPrecision
