package units

/** The angle type, under the name its callers use for a compass azimuth. */
typealias Azimuth = Angle
