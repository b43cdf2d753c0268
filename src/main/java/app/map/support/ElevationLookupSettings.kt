/*
 * Holds a coordinate system and a regulatory regime as one value. Equality, hashing and the string
 * form all use both fields, so two instances built from equal values behave as the same key.
 */
package app.map.support

import com.garmin.mapengine.MapRegulatoryRegime
import geomath.GeoCoordinateSystem

/** Immutable settings for elevation lookups. */
class ElevationLookupSettings(
    val coordinateSystem: GeoCoordinateSystem,
    val regulatoryRegime: MapRegulatoryRegime,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ElevationLookupSettings) return false
        return coordinateSystem == other.coordinateSystem && regulatoryRegime == other.regulatoryRegime
    }

    /**
     * Combines the two field hashes with the multiplier 31, which keeps it consistent with equals.
     */
    override fun hashCode(): Int = coordinateSystem.hashCode() * 31 + regulatoryRegime.hashCode()

    override fun toString(): String =
        "ElevationLookupSettings(" +
            "coordinateSystem=$coordinateSystem, " +
            "regulatoryRegime=$regulatoryRegime)"
}
