package measure

/** The speed type, under the name that its callers import. */
typealias SpeedDoubleMps = Speed
