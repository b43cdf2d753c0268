package angles

/** The angle type of package measure, under the name its callers use. */
typealias AnglesKt = measure.Angle
