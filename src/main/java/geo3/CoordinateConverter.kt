package geo3

import geomath.GeoCoordinateSystem
import geomath.GeoDatum
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

class CoordinateConverter {
    /**
     * Extended atan2 that also handles a zero x component.
     */
    private fun atan2Safe(y: Double, x: Double): Double {
        return when {
            x == 0.0 -> {
                when {
                    y == 0.0 -> {
                        0.0
                    }
                    y > 0.0 -> {
                        PI / 2
                    }
                    else -> {
                        -PI / 2
                    }
                }
            }
            else -> {
                val initialAngle = atan(y / x)
                when {
                    // For negative x the atan result lies in the opposite half-plane, so π is
                    // added. For y = 1, x = -1: -π/4 + π = 3π/4.
                    x < 0.0 -> {
                        wrapRadians(initialAngle + PI)
                    }
                    else -> {
                        initialAngle
                    }
                }
            }
        }
    }

    /**
     * latitudeBand Calculate the Latitude Band Letter
     *
     * @param   latitude       Latitude (degrees).
     * @param   longitude      Longitude (degrees).
     * @return  Latitude band letter.
     */
    internal fun latitudeBand(latitude: Double, longitude: Double): Char = when {
        // Band X spans 72 to 84 degrees, hence the doubled letter. Latitude 84 gives (84 + 80) / 8
        // = 20, the second X, and latitude -80 gives index 0, C.
        latitude >= -80.0 && latitude <= 84.0 -> {
            val latitudeBandDegree = 8
            "CDEFGHJKLMNPQRSTUVWXX"[(floor(latitude).toInt() + 80) / latitudeBandDegree]
        }
        // Outside the UTM latitude limits the polar letters are used
        latitude < -80.0 -> {
            when (longitude <= 0) {
                true -> 'A'
                false -> 'B'
            }
        }
        else -> {
            when (longitude <= 0) {
                true -> 'Y'
                false -> 'Z'
            }
        }
    }

    /**
     * square Calculate the 100 km grid square letters
     *
     * @return  pair of letters.
     */
    private fun UtmCoordinate.getSquareLetters(): Pair<Char, Char> {
        val rawNorthing = northing
        val rawEasting = easting
        // Column letters restart every three zones at offsets 0, 8 and 16, and +23 mod 24 equals
        // subtracting 1. For zone 1, easting 500000 gives (5 + 0 + 23) % 24 = 4, letter E.
        val colOffset = (zoneNumber - 1) % 3 * 8
        val firstLetter = "ABCDEFGHJKLMNPQRSTUVWXYZ"[(rawEasting / 100000 + colOffset + 23) % 24]
        // Adding a full 20-row cycle of 2,000,000 m keeps the letter but avoids a negative
        // remainder from Kotlin's %.
        val rawN100k = if (rawNorthing < 0) {
            rawNorthing + 2000000
        } else {
            rawNorthing
        }
        // Even zones start their row letters five places later. mod counts the UPS zone 0 as even,
        // where % would give -1 and a negative index.
        val rowLetterIdx = (rawN100k % 2000000 / 100000 % 20 + (zoneNumber - 1).mod(2) * 5) % 20
        val secondLetter = "ABCDEFGHJKLMNPQRSTUVWXYZ"[rowLetterIdx]

        return Pair(firstLetter, secondLetter)
    }

    /**
     * normalize Normalize this coordinate to be in valid [latitude, longitude] ranges.
     */
    fun GeoPoint2dDegrees.normalizeLatLon(): GeoPoint2dDegrees {
        // Kotlin's % keeps the dividend's sign, so the remainders lie in (-180, 180) and (-360,
        // 360) before the shift into [-90, 90] and [-180, 180]. Longitude 190 becomes -170.
        val latTmp = latitudeDegrees % 180.0
        val lat = when {
            latTmp > 90.0 -> {
                latTmp - 180.0
            }
            latTmp < -90.0 -> {
                latTmp + 180.0
            }
            else -> {
                latTmp
            }
        }
        val longTmp = longitudeDegrees % 360.0
        val long = when {
            longTmp > 180.0 -> {
                longTmp - 360.0
            }
            longTmp < -180.0 -> {
                longTmp + 360.0
            }
            else -> {
                longTmp
            }
        }
        return GeoPoint2dDegrees(lat, long, coordinateSystem)
    }

    /**
     * Convert a Military Grid Reference System (MGRS) coordinate to latitude and longitude
     * @param datumID
     * @return latitude and longitude.
     */
    fun MgrsCoordinate.mgrsToLatLon(datumID: GeoDatum): GeoPoint2dDegrees = this
        .mgrsToUtm()
        .toGeoPoint(datumID)

    /**
     * toGeoPoint Convert UTM coordinate to latitude and longitude
     * @param datumID
     * @return latitude and longitude in degrees.
     */
    fun UtmCoordinate.toGeoPoint(datumID: GeoDatum): GeoPoint2dDegrees {
        // Letters A, B, Y and Z are decoded as UPS whatever the zone number.
        return when (zoneLetter.isUpsBand()) {
            true -> {
                upsToLatLon()
            }
            false -> {
                // This removes the 500 km false easting. Bands before N also drop the 10,000 km
                // southern false northing.
                val easting = easting - 500000.0
                val adjustedNorthing = if (zoneLetter - 'N' < 0) {
                    northing - 10000000.0
                } else {
                    northing.toDouble()
                }
                val k0 = 0.9996
                val ellipsoid = datumID.toEllipsoid()
                val eccentricitySquared = ellipsoid.eccentricitySquared
                val e1 = (1 - sqrt(1 - eccentricitySquared)) / (1 + sqrt(1 - eccentricitySquared))
                val ca = eccentricitySquared / (1 - eccentricitySquared)
                // Arc length along standard meridian.
                val M = adjustedNorthing / k0
                val mu = M / (ellipsoid.semiMajorAxis * (1 - eccentricitySquared / 4 - 3 * eccentricitySquared * eccentricitySquared / 64 - 5 * eccentricitySquared * eccentricitySquared * eccentricitySquared / 256))
                val phi1Rad = mu + (3 * e1 / 2 - 27 * e1 * e1 * e1 / 32) * sin(2 * mu) + (21 * e1 * e1 / 16 - 55 * e1 * e1 * e1 * e1 / 32) * sin(4 * mu) + (151 * e1 * e1 * e1 / 96) * sin(6 * mu)
                val n1 = ellipsoid.semiMajorAxis / sqrt(1 - eccentricitySquared * sin(phi1Rad) * sin(phi1Rad))
                val t1 = tan(phi1Rad) * tan(phi1Rad)
                val c1 = ca * cos(phi1Rad) * cos(phi1Rad)
                val r1 = ellipsoid.semiMajorAxis * (1 - eccentricitySquared) / (1 - eccentricitySquared * sin(phi1Rad) * sin(phi1Rad)).pow(1.5)
                val d = easting / (n1 * k0)

                val phi = phi1Rad - (n1 * tan(phi1Rad) / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ca) * d * d * d * d / 24 + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ca - 3 * c1 * c1) * d * d * d * d * d * d / 720)
                val degLat = Math.toDegrees(phi)
                val longitude = ((d - (1 + 2 * t1 + c1) * d * d * d / 6 + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ca + 24 * t1 * t1) * d * d * d * d * d / 120) / cos(phi1Rad))
                // Adds the zone's central meridian; zone 31 gives 3 degrees.
                val degLon = Math.toDegrees(longitude) + ((zoneNumber - 1) * 6 - 180 + 3)
                GeoPoint2dDegrees(degLat, degLon, GeoCoordinateSystem.WGS84)
            }
        }
    }

    /**
     * mgrsToUtm Convert MGRS to UTM coordinate
     * @return the UTM coordinate object decoded from the MGRS coordinate.
     */
    fun MgrsCoordinate.mgrsToUtm(): UtmCoordinate {
        val hundredKGrid1Idx = "ABCDEFGHJKLMNPQRSTUVWXYZ".indexOf(blockColumn)
        if (hundredKGrid1Idx < 0) {
            throw IllegalStateException("$blockColumn not a valid block column")
        }

        // Column letters repeat every 8. E (index 4) gives 5, that is 500,000 m.
        val hundredKGrid1Base = hundredKGrid1Idx % 8 + 1
        val hundredkGrid1 = hundredKGrid1Base * 100000
        // Row letters use only A to V, a 20-letter cycle.
        var hundredKGrid2Idx = "ABCDEFGHJKLMNPQRSTUVWXYZ".substring(0, 20).indexOf(blockRow)
        if (hundredKGrid2Idx < 0) {
            throw IllegalStateException("$blockRow not a valid block row")
        }

        // Adding 15 mod 20 undoes the five-letter shift that getSquareLetters applies to even
        // zones.
        if (zoneNumber % 2 == 0) {
            // even zones use shifted row letters
            hundredKGrid2Idx += 15
            hundredKGrid2Idx %= 20
        }
        var mappedNorthing = northing + hundredKGrid2Idx * 100000
        // An index below 10 means bands C to M, the southern hemisphere. The substring cuts off
        // the final X.
        var utmNorthZones = "CDEFGHJKLMNPQRSTUVWXX".substring(0, 20).indexOf(zoneLetter)
        if (utmNorthZones < 0) {
            throw IllegalStateException("$zoneLetter not a valid zone lettter")
        }
        if (utmNorthZones < 10) {
            // southern bands: step down from the false northing
            val ascendDescendIdx = 9 - utmNorthZones
            mappedNorthing += 10000000
            // Each 2,000,000 m step is one full row-letter cycle, so the northing moves into the
            // band without changing its letter.
            while (mappedNorthing > ASC_NORTHING_MIN_OFFSET[ascendDescendIdx]) {
                mappedNorthing -= 2000000
            }
        } else {
            // northern bands: step up to the band's northing range
            utmNorthZones -= 10
            while (mappedNorthing < DESC_NORTHING_MAX_OFFSET[utmNorthZones]) {
                mappedNorthing += 2000000
            }
        }

        return UtmCoordinate(mappedNorthing, easting + hundredkGrid1, zoneNumber, zoneLetter)
    }

    /**
     * toUtm Convert latitude and longitude to UTM coordinate
     * @param datumID
     * @return a new UTM coordinate object.
     */
    fun GeoPoint2dDegrees.toUtm(datumID: GeoDatum): UtmCoordinate {
        val normalized = this.normalizeLatLon()
        val (lat, lng) = normalized
        // out of utm bounds
        if (!(lat <= 84.0 && lat >= -80.0)) {
            return normalized.toUps()
        }
        val latRad = Math.toRadians(lat)
        val lngRad = Math.toRadians(lng)
        val ellipsoid = datumID.toEllipsoid()
        val a = ellipsoid.semiMajorAxis
        val e2 = ellipsoid.eccentricitySquared
        // shift from the -180 to 180 deg range to 0 to 360 deg, then split into 6 deg zones numbered from 1
        var zone = ((lng + 180.0) / 6.0 + 1).toInt().coerceAtMost(60)
        when {
            // These are the standard UTM exceptions: zone 32 widened over Norway, and zones 31,
            // 33, 35 and 37 in the Svalbard band from 72 degrees.
            lat >= 56.0 && lat < 64.0 && lng >= 3.0 && lng < 12.0 -> {
                zone = 32
            }
        }
        when {
            lat >= 72.0 && lat <= 84.0 -> {
                when {
                    lng >= 0.0 && lng < 9.0 -> {
                        zone = 31
                    }
                    lng >= 9.0 && lng < 21.0 -> {
                        zone = 33
                    }
                    lng >= 21.0 && lng < 33.0 -> {
                        zone = 35
                    }
                    lng >= 33.0 && lng < 42.0 -> {
                        zone = 37
                    }
                }
            }
        }
        if (lat > 84.0 || lat < -80.0) {
            zone = 61
        }
        val latitudeBand = latitudeBand(lat, lng)
        // Longitude exactly 180 survives normalizeLatLon and is kept in zone 60. Zone 61 marks a
        // point outside the UTM latitudes and returns zero easting and northing.
        if (zone == 61) {
            return UtmCoordinate(0, 0, zone, latitudeBand)
        }
        val ep2 = e2 / (1 - e2)
        val nu = a / sqrt(1 - sin(latRad) * e2 * sin(latRad))
        val t = tan(latRad) * tan(latRad)
        val c = cos(latRad) * ep2 * cos(latRad)
        val cmd = (zone - 1) * 6 - 180 + 3
        val A = cos(latRad) * (lngRad - cmd * PI / 180.0)
        val m = a * ((1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256) * latRad -
                (3 * e2 / 8 + 3 * e2 * e2 / 32 + 45 * e2 * e2 * e2 / 1024) * sin(2 * latRad) +
                (15 * e2 * e2 / 256 + 45 * e2 * e2 * e2 / 1024) * sin(4 * latRad) -
                35 * e2 * e2 * e2 / 3072 * sin(6 * latRad))

        // Adding 0.5 before floor rounds to the nearest metre; 500,000 is the false easting.
        val easting = floor(0.9996 * nu * (A + (1 - t + c) * A * A * A / 6 + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * A * A * A * A * A / 120) + 500000.5).toInt()

        val adjustedNorthing = floor(0.9996 * (m + nu * tan(latRad) * (A * A / 2 + (5 - t + 9 * c + 4 * c * c) * A * A * A * A / 24 + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * A * A * A * A * A * A / 720)) + 0.5).toInt()

        // Southern latitudes get the 10,000,000 m false northing.
        val northing = if (lat < 0) {
            adjustedNorthing + 10000000
        } else {
            adjustedNorthing
        }
        return UtmCoordinate(northing, easting, zone, latitudeBand)
    }

    /**
     * toMgrs Convert latitude and longitude to MGRS coordinate
     * @param datumID
     * @return a new MGRS coordinate object.
     */
    fun GeoPoint2dDegrees.toMgrs(datumID: GeoDatum): MgrsCoordinate {
        val utmCoord = this.toUtm(datumID)
        val (letter1, letter2) = utmCoord.getSquareLetters()
        // Only the offset inside the 100 km square is kept, since the two letters identify the
        // square itself.
        val remainder100kNorth = utmCoord.northing % 100000
        val remainder100kEast = utmCoord.easting % 100000

        return MgrsCoordinate(remainder100kNorth, remainder100kEast, utmCoord.zoneNumber, utmCoord.zoneLetter,
            letter1, letter2
        )
    }

    /**
     * Convert UPS coordinate to latitude and longitude
     * @return latitude and longitude in degrees.
     */
    internal fun UtmCoordinate.upsToLatLon(): GeoPoint2dDegrees {
        // Both axes carry a 2,000,000 m false origin.
        var north = northing - 2000000.0
        val east = easting - 2000000.0

        // toUps stores the north offset negated in northern zones. Flipping it back lets
        // atan2(east, north) return the longitude at both poles.
        if (zoneLetter >= 'Y') {
            north = -north
        }
        val longitude = Math.toDegrees(atan2Safe(east, north))
        var latitude = PI / 2 - atan(sqrt(north * north + east * east) / 1.263764E7) * 2.0
        if (zoneLetter <= 'B') {
            latitude = -latitude
        }
        val doubleLatitude = latitude + latitude
        val degLat = Math.toDegrees(latitude + 0.003370775881331682 * sin(wrapRadians(doubleLatitude)) +
                6.627690421917247e-06 * sin(wrapRadians(doubleLatitude + doubleLatitude)))
        return GeoPoint2dDegrees(degLat, longitude, GeoCoordinateSystem.WGS84)
    }

    /**
     * toUps Convert latitude and longitude to UPS coordinate
     * @return a new UPS coordinate object.
     */
    fun GeoPoint2dDegrees.toUps(): UtmCoordinate {
        val latRad = Math.toRadians(this.latitudeDegrees)
        val north: Double
        val isNorth: Boolean
        // Here north is the angular distance from the nearer pole in radians.
        if (latRad < 0.0) {
            north = latRad + PI / 2
            isNorth = false
        } else {
            north = PI / 2 - latRad
            isNorth = true
        }
        // odd powers of the angle from the pole for the arc length series
        val north2 = north * north
        val north3 = north * north2
        val north5 = north2 * north3
        val north7 = north2 * north5
        val north9 = north2 * north7
        val arcLength = north * 6361536.988459 + north3 * 508600.09984 + north5 * 53122.087 +
                north7 * 5252.83 + north9 * 539.4 + north2 * north9 * 54.0
        val longRad = Math.toRadians(this.longitudeDegrees)
        val sen = Math.sin(longRad)
        val cos = Math.cos(longRad)
        val senVal = sen * arcLength
        // A negative sine means the western half, letter A or Y. Longitudes 0 and 180 count as
        // east.
        val isWest = senVal < 0.0

        val east = (senVal + 2000000.0).roundToInt()
        val northOffset = arcLength * cos
        val northing = (
            when {
                isNorth -> {
                    -northOffset
                }
                else -> {
                    northOffset
                }
            } + 2000000.0
        ).roundToInt()

        val zoneLetter = if (isWest) {
            if (isNorth) 'Y' else 'A'
        } else {
            if (isNorth) 'Z' else 'B'
        }

        // UPS points carry zone number 0; toGeoPoint tells them apart by letter.
        return UtmCoordinate(northing, east, 0, zoneLetter)
    }

    fun Char.isUpsBand(): Boolean = this.uppercaseChar() in "ABYZ"
    private fun Char.isUtmBand(): Boolean = this.uppercaseChar() in "CDEFGHJKLMNPQRSTUVWXX"
    fun Char.isValidBand(): Boolean = (this.isUpsBand() || this.isUtmBand())

    /**
     * wrapRadians Wrap angle to [-PI .. PI]
     *
     * @param angle is the angle to wrap in radians
     * @return the wrapped angle in radians
     */
    private fun wrapRadians(angle: Double): Double {
        // toInt truncates toward zero, leaving a remainder in (-2π, 2π) with the sign of angle.
        // One correction then gives (-π, π]; for example, 3π/2 becomes -π/2.
        var wrapped = angle - (angle / (2.0 * PI)).toInt() * (2.0 * PI)
        if (wrapped > PI) {
            wrapped -= 2.0 * PI
        } else if (wrapped <= -PI) {
            wrapped += 2.0 * PI
        }

        return wrapped
    }
}

/**
 * Highest UTM northing (with the 10,000 km false northing) of the southern latitude bands M, L, K, J, H, G, F, E, D
 * and C, in that order: the northing of each band's northern parallel on the central meridian, where it is greatest.
 */
private val ASC_NORTHING_MIN_OFFSET = intArrayOf(
    10000000, 9115702, 8231065, 7345773, 6459564, 5572243, 4683700, 3793920, 2902986, 2011067,
)

/**
 * Lowest UTM northing of the northern latitude bands N, P, Q, R, S, T, U, V, W and X, in that order: the northing of
 * each band's southern parallel on the central meridian, where it is least.
 */
private val DESC_NORTHING_MAX_OFFSET = intArrayOf(
    0, 884298, 1768935, 2654227, 3540436, 4427757, 5316300, 6206080, 7097014, 7988933,
)
