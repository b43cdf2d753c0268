package geo3

import geomath.GeoDatum

// Converts this datum's reference ellipsoid into an [Ellipsoid].
fun GeoDatum.toEllipsoid(): Ellipsoid = this.ellipsoid.toEllipsoidShape()
