/*
 * Holds the whole line-editor screen state as one immutable value that can travel through an
 * Android parcel. createNewLineState builds the starting value, leaving most fields at their
 * defaults, and later states are new copies. writeToParcel and CREATOR.createFromParcel must
 * handle fields in the same order with the same null markers, because the parcel holds no field
 * names. Adding a field means changing both at the same position.
 */
package ui.lineedit

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.garmin.sync.RoutingMode
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import ui.settings.units.DistanceSystem

data class LineEditState(
    val operationState: OperationState?,
    val routingMode: RoutingMode,
    val showHelp: Boolean,
    val distanceSystem: DistanceSystem,
    val mapCenter: ParcelableGeoPoint2d?,
    val mapScale: Float?,
    val mapCoordinateSystem: GeoCoordinateSystem,
    val errorBannerState: ErrorBannerStates = ErrorBannerStates.HideErrorBanner,
    val routeCalculationInProgress: Boolean = false,
    val lastLocation: Location? = null,
    val isAboveCorrectZoomLevel: Boolean = false,
    val isSearchInProgress: Boolean = false,
    val isRoutingModeButtonEnabled: Boolean = true,
    val wasLearnMoreTooltipShown: Boolean = false,
    val recalculateOperation: RecalculateOperation = RecalculateOperation(emptySet()),
    val pointToDelete: ParcelableGeoPoint2d? = null,
    val selectedPlacePoint: ParcelableGeoPoint2d? = null,
    val isMapSettingsShown: Boolean = false
) : Parcelable {

    /**
     * Computed from the constructor arguments, so every copy and every instance rebuilt by
     * createFromParcel gets it anew, and writeToParcel never writes it. Example: the zoom flag
     * false and no search running gives true, and either flag true gives false.
     */
    @Transient
    val searchAllowed: Boolean = !isAboveCorrectZoomLevel && !isSearchInProgress

    /**
     * The when has no else branch, so it covers every RoutingMode value, and each call swaps
     * Calculated and Straight.
     */
    val oppositeRoutingMode: RoutingMode
        get() = when (routingMode) {
            RoutingMode.Calculated -> RoutingMode.Straight
            RoutingMode.Straight -> RoutingMode.Calculated
        }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LineEditState> {
            override fun newArray(size: Int) = arrayOfNulls<LineEditState>(size)
            // Reads in writeToParcel's order. Each nullable field starts with an int where 0 means
            // null, booleans are ints where any nonzero value is true, and enums come back by
            // name, so a null or unknown name throws.
            override fun createFromParcel(out: Parcel) = LineEditState(
                operationState = if (out.readInt() == 0) null else OperationState.CREATOR.createFromParcel(out),
                routingMode = RoutingMode.valueOf(out.readString()!!),
                showHelp = out.readInt() != 0,
                distanceSystem = DistanceSystem.valueOf(out.readString()!!),
                mapCenter = if (out.readInt() == 0) null else ParcelableGeoPoint2d.CREATOR.createFromParcel(out),
                mapScale = if (out.readInt() == 0) null else out.readFloat(),
                mapCoordinateSystem = GeoCoordinateSystem.valueOf(out.readString()!!),
                errorBannerState = ErrorBannerStates.valueOf(out.readString()!!),
                routeCalculationInProgress = out.readInt() != 0,
                lastLocation = out.readParcelable(LineEditState::class.java.classLoader),
                isAboveCorrectZoomLevel = out.readInt() != 0,
                isSearchInProgress = out.readInt() != 0,
                isRoutingModeButtonEnabled = out.readInt() != 0,
                wasLearnMoreTooltipShown = out.readInt() != 0,
                recalculateOperation = RecalculateOperation.CREATOR.createFromParcel(out),
                pointToDelete = if (out.readInt() == 0) null else ParcelableGeoPoint2d.CREATOR.createFromParcel(out),
                selectedPlacePoint = if (out.readInt() == 0) null else ParcelableGeoPoint2d.CREATOR.createFromParcel(out),
                isMapSettingsShown = out.readInt() != 0
            )
        }

        /**
         * Help shows only for a new line whose user has not seen the first instruction: isNewLine
         * true and seen false gives true, and any other pair gives false.
         */
        fun createNewLineState(isNewLine: Boolean, hasUserSeenInitialInstruction: Boolean): LineEditState {
            return LineEditState(
                operationState = null,
                routingMode = RoutingMode.Calculated,
                showHelp = isNewLine && !hasUserSeenInitialInstruction,
                distanceSystem = DistanceSystem.US,
                mapCenter = null,
                mapScale = null,
                mapCoordinateSystem = GeoCoordinateSystem.DEFAULT
            )
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes 0 for null, or 1 followed by the value, and createFromParcel checks this int
        // before reading the value. The same pattern repeats for mapCenter, mapScale,
        // pointToDelete and selectedPlacePoint.
        if (operationState == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            operationState.writeToParcel(out, flags)
        }
        out.writeString(routingMode.name)
        out.writeInt(if (showHelp) 1 else 0)
        out.writeString(distanceSystem.name)
        if (mapCenter == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            mapCenter.writeToParcel(out, flags)
        }
        if (mapScale == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(mapScale)
        }
        out.writeString(mapCoordinateSystem.name)
        out.writeString(errorBannerState.name)
        out.writeInt(if (routeCalculationInProgress) 1 else 0)
        // writeParcelable records its own null case, so no marker int is written here, and
        // readParcelable matches it on the reading side.
        out.writeParcelable(lastLocation, flags)
        out.writeInt(if (isAboveCorrectZoomLevel) 1 else 0)
        out.writeInt(if (isSearchInProgress) 1 else 0)
        out.writeInt(if (isRoutingModeButtonEnabled) 1 else 0)
        out.writeInt(if (wasLearnMoreTooltipShown) 1 else 0)
        // Always written with no null marker because the field is non-null, and its own CREATOR
        // reads it back at this position.
        recalculateOperation.writeToParcel(out, flags)
        if (pointToDelete == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pointToDelete.writeToParcel(out, flags)
        }
        if (selectedPlacePoint == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            selectedPlacePoint.writeToParcel(out, flags)
        }
        out.writeInt(if (isMapSettingsShown) 1 else 0)
    }
}
