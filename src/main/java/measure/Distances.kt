package measure

/** This many meters as a distance. */
val Double.meters: Distance
    get() = Distance(this)

/** How many times [other] goes into this distance. */
operator fun Distance.div(other: Distance): Double = meters / other.meters
