/*
 * Holds the device and active-line identity for the current-activity details screen, and derives
 * two values from the line type: a label resource and a datastore line type.
 */
package ui.details.currentActivity

import android.os.Parcelable
import com.garmin.android.apps.explore.R
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.library.datastore.LineType
import devices.ParcelableUnitId
import java.util.UUID
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class CurrentActivityState(
    val deviceUnitId: ParcelableUnitId?,
    val activeLineType: ActiveLine.Type,
    val currentLineUuid: UUID? = null
) : Parcelable {
    /**
     * Computed at construction from activeLineType and skipped when parcelled, so it is recomputed
     * after unparcelling. Every type other than CurrentRecording gets the generic navigate label.
     */
    @IgnoredOnParcel
    @Transient
    val lineLabelRes = if (activeLineType == ActiveLine.Type.CurrentRecording) {
        R.string.label_current_activity
    } else {
        R.string.label_activity_generic_navigate
    }

    /**
     * Uses the same two-way split: CurrentRecording gives CURRENT_RECORDING, and every other
     * ActiveLine.Type gives NAVIGATION.
     */
    @IgnoredOnParcel
    @Transient
    val lineType = if (activeLineType == ActiveLine.Type.CurrentRecording) {
        LineType.CURRENT_RECORDING
    } else {
        LineType.NAVIGATION
    }
}
