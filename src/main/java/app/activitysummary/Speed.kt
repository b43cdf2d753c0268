package app.activitysummary

/** The speed type of package measure, under the package its callers import. */
typealias Speed = measure.Speed
