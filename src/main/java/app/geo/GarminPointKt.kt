/*
 * Packs degree coordinates into GarminPoint semicircles and unpacks them, with Int.MIN_VALUE
 * marking a missing coordinate.
 */
package app.geo

/**
 * A null or out-of-range degree becomes Int.MIN_VALUE, which isValid rejects.
 */
fun GarminPoint.Companion.fromDegrees(latitude: Double?, longitude: Double?): GarminPoint = pack(latitude?.toSemicircles() ?: Int.MIN_VALUE, longitude?.toSemicircles() ?: Int.MIN_VALUE)

/**
 * Create a [GarminPoint] from latitude and longitude in an already-semicircle space
 */
fun pack(latitude: Int, longitude: Int) = GarminPoint((latitude.toLong() and 0xFFFFFFFF) or ((longitude.toLong() shl 32)))

fun GarminPoint.isValid(): Boolean {
    // Both extreme Int values count as invalid.
    return low != Int.MIN_VALUE && high != Int.MIN_VALUE && low != Int.MAX_VALUE && high != Int.MAX_VALUE
}

fun GarminPoint.latitudeDegrees() = low.toDegrees()
fun GarminPoint.longitudeDegrees() = high.toDegrees()
fun GarminPoint.toDegrees() = latitudeDegrees() to longitudeDegrees()
