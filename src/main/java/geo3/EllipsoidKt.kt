/*
 * Builds an Ellipsoid from a datum's semi-major axis and eccentricity squared, 2f − f².
 */
package geo3

import geomath.GeoDatumStandardEllipsoid

fun GeoDatumStandardEllipsoid.toEllipsoidShape(): Ellipsoid =
    Ellipsoid(
        this.semiMajorAxis,
        with(1.0 / this.inverseFlattening) { 2 * this - this * this },
    )
