/*
 * Defines every action message for the line-edit screen. Each is a data class carrying one value,
 * such as units, a map projection, operation state, a course segment or a selected point. Because
 * these are sealed subclasses of LineEditMessage, a when over LineEditAction can be exhaustive
 * without an else branch. Several classes override toString only to print a shorter field label,
 * while equals, hashCode and copy still come from the constructor properties.
 */
package app.courseedit

import com.garmin.sync.RoutingMode
import optional.MaybeValue
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import java.util.UUID
import geo3.GeoPoint2dDegrees
import geo3.MapView
import geo3.Rect2
import rx.LocationInfo
import ui.lineedit.CourseSegment
import ui.lineedit.ErrorBannerEvents
import ui.lineedit.LineEditState
import ui.lineedit.OperationState
import ui.settings.units.DistanceSystem

sealed class LineEditAction : LineEditMessage {
    data class UpdateUnitsSettings(val distanceSystem: DistanceSystem) : LineEditAction()
    data class UpdateViewModelState(val lineEditState: LineEditState) : LineEditAction()
    data class UpdateProjection(val projection: MaybeValue<MapView>) : LineEditAction()
    data class HandleErrorBannerEvents(val event: ErrorBannerEvents) : LineEditAction()
    /**
     * The custom toString labels the field isInvalidZoomLevel, so log output differs from the
     * property name used in code.
     */
    data class UpdateInvalidZoomLevel(val invalidZoomLevel: Boolean) : LineEditAction() {
        override fun toString(): String {
            return "UpdateInvalidZoomLevel(isInvalidZoomLevel=$invalidZoomLevel)"
        }
    }
    data class UpdateCalculationInProgress(val calculationInProgress: Boolean) :
        LineEditAction() {
        override fun toString(): String {
            return "UpdateCalculationInProgress(isInProgress=$calculationInProgress)"
        }
    }

    data class UpdateOperationState(val operationState: OperationState) : LineEditAction() {
        override fun toString(): String {
            return "UpdateOperationState(state=$operationState)"
        }
    }

    data class UpdateCourseSegment(val courseSegment: CourseSegment) : LineEditAction() {
        override fun toString(): String {
            return "UpdateCourseSegment(segment=$courseSegment)"
        }
    }

    data class UpdateStartingBannerVisibility(val startingBannerVisible: Boolean) :
        LineEditAction() {
        override fun toString(): String {
            return "UpdateStartingBannerVisibility(isVisible=$startingBannerVisible)"
        }
    }

    data class MapSettingsVisibilityChanged(val shown: Boolean) : LineEditAction() {
        override fun toString(): String {
            return "MapSettingsVisibilityChanged(isShown=$shown)"
        }
    }

    /**
     * Pairs a center in degrees with a Float scale, and both take part in equality, so two of
     * these actions are equal only when center and scale both match.
     */
    data class UpdateProjectionSettings(val mapCenter: GeoPoint2dDegrees, val mapScale: Float) :
        LineEditAction()

    /**
     * initialCenter may be null, so a consumer must handle bounds and a scale that arrive without
     * a center point.
     */
    data class UpdateInitialProjection(
        val mapBounds: Rect2,
        val initialScale: Float,
        val initialCenter: ParcelableGeoPoint2d?
    ) : LineEditAction()

    /**
     * Declared with var, so enabled can be reassigned after construction, and equals and hashCode
     * then reflect the new value.
     */
    data class UpdateRoutingModeButtonEnabledState(var enabled: Boolean) : LineEditAction() {
        override fun toString(): String {
            return "UpdateRoutingModeButtonEnabledState(isEnabled=$enabled)"
        }
    }

    data class UpdateMapProjection(var projection: MaybeValue<MapView>) : LineEditAction()
    data class UpdateLastKnownLocation(val location: LocationInfo) : LineEditAction()
    data class TriggerViewEffect(val viewEffect: LineEditEvent2) : LineEditAction()
    data class UpdateCoordinateSystem(val coordinateSystem: GeoCoordinateSystem) : LineEditAction()
    /**
     * Constructing this with no argument yields a null routing mode.
     */
    data class UpdateRoutingMode(val routingMode: RoutingMode? = null) : LineEditAction()

    data class UpdateIsSearchInProgress(var searchInProgress: Boolean) : LineEditAction() {
        override fun toString(): String {
            return "UpdateIsSearchInProgress(isSearchInProgress=$searchInProgress)"
        }
    }

    /**
     * Held as a Set, so a segment UUID supplied twice appears only once.
     */
    data class RecalculateCourseSegments(val segments: Set<UUID>) : LineEditAction()
    /**
     * Both this and UpdateDeletePoint accept a null point, so handlers must cover the case with no
     * location.
     */
    data class UpdateSelectedPlaceLocation(val point: GeoPoint2dDegrees?) : LineEditAction()

    data class UpdateDeletePoint(val point: GeoPoint2dDegrees?) : LineEditAction()
}
