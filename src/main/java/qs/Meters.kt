package qs

import measure.Distance

/** This many meters as a distance, as in package measure. */
val Double.meters: Distance
    get() = Distance(this)
