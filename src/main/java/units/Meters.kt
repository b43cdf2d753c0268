package units

/** This many meters as a distance. */
val Double.meters: Distance
    get() = Distance(this)

/** This many meters as a distance. */
val Float.meters: Distance
    get() = Distance(toDouble())
