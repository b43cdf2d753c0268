/*
 * Each factory in the companion pairs a navigation action id with a block of Bundle puts and wraps
 * both in the private Direction type, which the navigation controller reads through NavDirections.
 * No arguments bundle is built when a direction is made; the puts run only when arguments is read,
 * over the values the factory captured. Default parameter values are written into the bundle like
 * any other, so the destination finds every key that its factory takes.
 */
package mapview

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableGeoRect
import ui.details.position.PositionDetailsInputParameters
import ui.map.mapsettings.MapSettingsPageState

/**
 * The map screen's navigation actions (nav_graph_map). Each direction carries the action id and
 * its arguments under the names that the destination's Args class reads.
 */
class MapFragmentDirections private constructor() {

    private data class Direction(override val actionId: Int, private val build: Bundle.() -> Unit) : NavDirections {
        /**
         * Runs the captured puts on a fresh Bundle at each read, so two reads give separate
         * bundles and edits to one do not reach the next.
         */
        override val arguments: Bundle
            get() = Bundle().apply(build)
    }

    companion object {
        fun actionToLineDetails(lineUuid: String): NavDirections =
            Direction(R.id.action_map_to_lineDetails) { putString("lineUuid", lineUuid) }

        fun actionToCurrentActivityDetails(deviceUnitId: Long, activeLineType: String): NavDirections =
            Direction(R.id.action_map_to_currentActivityDetails) {
                // These two keys start with a capital letter, unlike the other actions' keys; the
                // destination must read them in exactly this case.
                putLong("DeviceUnitId", deviceUnitId)
                putString("ActiveLineType", activeLineType)
            }

        fun actionToPositionDetails(
            uriQuery: String? = null,
            positionDetailsInputParameters: PositionDetailsInputParameters? = null,
        ): NavDirections =
            Direction(R.id.action_map_to_positionDetails) {
                // A null argument is still put, so the destination sees the key present with a
                // null value rather than missing.
                putString("uriQuery", uriQuery)
                putParcelable("inputParameters", positionDetailsInputParameters)
            }

        fun actionToAssetDetails(trackingIndex: Int, unitId: Long, assetId: Long = 0L): NavDirections =
            Direction(R.id.action_map_to_asset_details) {
                // assetId defaults to 0 and is written even then, so the destination cannot tell a
                // default from an explicit 0.
                putInt("trackingIndex", trackingIndex)
                putLong("unitId", unitId)
                putLong("assetId", assetId)
            }

        fun actionToMessageDetails(
            uuid: String? = null,
            isEmergencyMessage: Boolean = false,
            isDeletable: Boolean = true,
            resumeAfterForward: Boolean = false,
        ): NavDirections =
            Direction(R.id.action_map_to_messageDetails) {
                putString("uuid", uuid)
                putBoolean("isEmergencyMessage", isEmergencyMessage)
                putBoolean("isDeletable", isDeletable)
                putBoolean("resumeAfterForward", resumeAfterForward)
            }

        fun actionToCollectionFragment(uuid: String?): NavDirections =
            Direction(R.id.action_map_to_collection_fragment) { putString("uuid", uuid) }

        fun actionToWaypointDetails(key: String, isCreationFlow: Boolean): NavDirections =
            Direction(R.id.action_map_to_waypointDetails) {
                // The bundle keys differ from the parameter names here: key is stored as uuid and
                // isCreationFlow as isNew.
                putString("uuid", key)
                putBoolean("isNew", isCreationFlow)
            }

        fun actionToMapSettings(
            mbr: ParcelableGeoRect? = null,
            activityType: Activity = Activity.GENERIC,
            pageState: MapSettingsPageState? = null,
        ): NavDirections =
            Direction(R.id.action_map_to_mapSettings) {
                putParcelable("mbr", mbr)
                // The activity type goes in as a Serializable enum, not a Parcelable, so the
                // destination must read it with the serializable getter.
                putSerializable("activityType", activityType)
                putParcelable("state", pageState)
            }

        fun actionToCourseTutorialMap(center: ParcelableGeoPoint2d?, scale: Float): NavDirections =
            Direction(R.id.action_map_to_courseTutorialMap) {
                putParcelable("center", center)
                putFloat("scale", scale)
            }

        fun actionToLineEdit(
            initialCenter: ParcelableGeoPoint2d,
            lineUuid: String,
            initialScale: FloatArray?,
            newLine: Boolean,
        ): NavDirections =
            Direction(R.id.action_map_to_lineEdit) {
                putParcelable("initialCenter", initialCenter)
                putString("lineUuid", lineUuid)
                putFloatArray("initialScale", initialScale)
                putBoolean("newLine", newLine)
            }

        fun actionToWhatsNew(unseenItems: Array<String>): NavDirections =
            Direction(R.id.action_map_to_whats_new) { putStringArray("unseenItems", unseenItems) }
    }
}
