package ui.features

import android.os.Parcelable
import geo3.CoordinateHelpers
import geo3.GeoUtils
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableGeoRect
import geomath.ParcelableLength
import geomath.ParcelablePlaneAngle
import kotlinx.parcelize.Parcelize
import ui.settings.units.Datum

/**
 * Various values to display in the feature details view.
 */
@Parcelize
data class FeatureDetailsModel(
        /** The MBR of the feature. */
        val mbr: ParcelableGeoRect,
        /** The full title of the feature. */
        val title: String,
        /** The datum used for the mbr. */
        val datum: Datum = Datum.WGS84,
        /* Displayed elevation, null if not available. */
        val elevation: ParcelableLength? = null,
        /* User's displayed location, null if not available. */
        val userLocation: ParcelableGeoPoint2d? = CoordinateHelpers.toParcelable(GeoUtils.getEmpty()),
        /* Declination, null if not available. */
        val declination: ParcelablePlaneAngle? = null,
        /* User's distance setting, null if not available. */
        val distanceSystem: ui.settings.units.DistanceSystem? = null,
        /* User's coordinate format setting, null if not available. */
        val coordinateFormat: ui.settings.units.CoordinateFormat? = null,
        /* User's setting for hiding coordinates. */
        val shouldHideCoordinate: Boolean = false,
        /* User's bearing setting, null if not available. */
        val bearingReference: ui.settings.units.BearingReference? = null,
        /* True if the user has available navigation-capable devices. */
        val hasNavigationCapableDevices: Boolean = false
) : Parcelable {
    /**
     * True only when topLeft equals bottomRight, so the rect is a single point. For example,
     * corners (10, 20) and (10, 20) give true, while (10, 20) and (11, 19) give false even though
     * both sides are 1 long.
     */
    fun isSquare(): Boolean {
        return (this.mbr.topLeft == this.mbr.bottomRight)
    }
}
