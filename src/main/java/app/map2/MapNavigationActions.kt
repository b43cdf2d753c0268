/*
 * Builds the navigation requests that leave the map screen. Each function in the companion
 * forwards its arguments, including its defaults, to a matching nested data class. Each data class
 * implements Jetpack Navigation's NavDirections by pairing a fixed R.id action with a Bundle of
 * arguments. Every Bundle key is the exact property name, so the destination must read the same
 * key strings. Values of custom types are stored as Parcelable or Serializable, depending on what
 * their class implements, and that check runs by reflection each time the arguments are read.
 */
package app.map2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableGeoRect
import java.io.Serializable
import ui.collection.collectionitems.GpxImportResultType
import ui.details.position.PositionDetailsInputParameters
import ui.map.mapsettings.MapSettingsPageState
import ui.messages.details.MessageDetailsModel

/**
 * The private constructor prevents instances, so callers use only the companion functions or build
 * the nested classes directly.
 */
class MapNavigationActions private constructor() {
    /**
     * Every function returns the NavDirections interface, so callers never depend on the concrete
     * action class behind it.
     */
    companion object ActionFactory {
        /**
         * Kept internal to match the internal ActionMapToCollectionFragment. Called with no
         * arguments, it writes all four string keys as null, both flags as false and
         * gpxImportResultType as None.
         */
        internal fun actionToCollectionFragment(
            uuid: String? = null,
            category: String? = null,
            mode: String? = null,
            addToCollection: String? = null,
            showUnorganizedItems: Boolean = false,
            showDuplicateItems: Boolean = false,
            gpxImportResultType: GpxImportResultType = GpxImportResultType.None,
        ): NavDirections = ActionMapToCollectionFragment(
            uuid,
            category,
            mode,
            addToCollection,
            showUnorganizedItems,
            showDuplicateItems,
            gpxImportResultType,
        )

        /**
         * A new waypoint is flagged only when isNew is passed explicitly.
         */
        fun actionToWaypointDetails(uuid: String, isNew: Boolean = false): NavDirections =
            ActionMapToWaypointDetails(uuid, isNew)

        /**
         * A null lineType is still written to the Bundle, as a null entry under "lineType".
         */
        fun actionToLineDetails(uuid: String, lineType: String? = null, newLine: Boolean = false): NavDirections =
            ActionMapToLineDetails(
                uuid = uuid,
                lineType = lineType,
                newLine = newLine,
            )

        fun actionToActivityDetails(uuid: String): NavDirections =
            ActionMapToActivityDetails(
                uuid,
            )

        /**
         * initialScale may be null and is then written as a null entry. lineName defaults to an
         * empty string rather than null, so the key always holds a String.
         */
        fun actionToLineEdit(initialCenter: ParcelableGeoPoint2d, lineUuid: String, initialScale: FloatArray?,
                             newLine: Boolean = false, lineName: String = "", isFromTutorial: Boolean = false,
                             recalculateCourse: Boolean = false): NavDirections =
            ActionMapToLineEdit(
                initialCenter, lineUuid, initialScale, newLine, lineName, isFromTutorial, recalculateCourse
            )

        /**
         * The capitalised parameter names are reused unchanged as Bundle keys "DeviceUnitId" and
         * "ActiveLineType", so the reader must use the same capitalisation.
         */
        fun actionToCurrentActivityDetails(DeviceUnitId: Long, ActiveLineType: String): NavDirections =
            ActionMapToCurrentActivityDetails(DeviceUnitId, ActiveLineType)

        /**
         * Both arguments are optional. Any that is left null still appears in the Bundle as a null
         * entry.
         */
        fun actionToPositionDetails(uriQuery: String? = null,
            inputParameters: PositionDetailsInputParameters? = null
        ): NavDirections = ActionMapToPositionDetails(
            uriQuery = uriQuery,
            inputParameters = inputParameters,
        )

        /**
         * Both arguments are required. The arguments getter of the returned object throws if
         * ParcelableGeoRect is neither Parcelable nor Serializable.
         */
        fun actionToFeatureDetails(mbr: ParcelableGeoRect, title: String): NavDirections =
            ActionMapToFeatureDetails(mbr, title)

        /**
         * Unlike the other flags in this file, isDeletable defaults to true. Passing only a uuid
         * therefore yields isEmergencyMessage=false, isDeletable=true and
         * resumeAfterForward=false.
         */
        fun actionToMessageDetails(
            model: MessageDetailsModel? = null,
            uuid: String? = null,
            isEmergencyMessage: Boolean = false,
            isDeletable: Boolean = true,
            resumeAfterForward: Boolean = false
        ): NavDirections = ActionMapToMessageDetails(model, uuid, isEmergencyMessage, isDeletable, resumeAfterForward)

        /**
         * activityType defaults to Activity.GENERIC and so is never null, while mbr and state may
         * be omitted.
         */
        fun actionToMapSettings(
            mbr: ParcelableGeoRect? = null,
            activityType: Activity = Activity.GENERIC,
            state: MapSettingsPageState? = null
        ): NavDirections = ActionMapToMapSettings(mbr, activityType, state)

        /**
         * trackingIndex travels as an Int while unitId and assetId travel as Longs, so the
         * destination must read them with the matching getters.
         */
        fun actionToAssetDetails(trackingIndex: Int, unitId: Long, assetId: Long): NavDirections =
            ActionMapToAssetDetails(trackingIndex, unitId, assetId)

        /**
         * The array is handed to the Bundle through putStringArray with no null check or
         * filtering.
         */
        fun actionToWhatsNew(unseenItems: Array<String>): NavDirections =
            ActionMapToWhatsNew(unseenItems)

        /**
         * Called with no arguments, this gives center=null, scale=1.0, isFromHelpPage=false,
         * isNewLine=true, recalculateCourse=false, lineUuid=null and an empty lineName.
         */
        fun actionToCourseTutorialMap(center: ParcelableGeoPoint2d? = null, scale: Float = 1f,
                                      isFromHelpPage: Boolean = false, isNewLine: Boolean = true,
                                      recalculateCourse: Boolean = false, lineUuid: String? = null,
                                      lineName: String = ""): NavDirections =
            ActionMapToCourseTutorialMap(center, scale, isFromHelpPage, isNewLine, recalculateCourse,
                lineUuid, lineName)
    }

    data class ActionMapToWhatsNew(val unseenItems: Array<String>): NavDirections {
        /**
         * The action id selects the navigation-graph transition from the map to the what's-new
         * destination.
         */
        override val actionId = R.id.action_map_to_whats_new
        /**
         * A new Bundle is built on every read of arguments, so changes made to a returned Bundle
         * do not affect later reads.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putStringArray("unseenItems", unseenItems)
            return result
        }
    }

    internal data class ActionMapToCollectionFragment(
        val uuid: String? = null,
        val category: String? = null,
        val mode: String? = null,
        val addToCollection: String? = null,
        val showUnorganizedItems: Boolean = false,
        val showDuplicateItems: Boolean = false,
        val gpxImportResultType: GpxImportResultType = GpxImportResultType.None,
    ) : NavDirections {
        /**
         * The action id must exist in the navigation graph, which pairs it with the collection
         * destination.
         */
        override val actionId = R.id.action_map_to_collection_fragment
        override val arguments: Bundle
            get() =
                Bundle().apply {
                    putString("uuid", uuid)
                    putString("category", category)
                    putString("mode", mode)
                    putString("addToCollection", addToCollection)
                    putBoolean("showUnorganizedItems", showUnorganizedItems)
                    putBoolean("showDuplicateItems", showDuplicateItems)
                    // The check inspects the declared class GpxImportResultType, not the runtime
                    // value. If that class is neither Parcelable nor Serializable, no
                    // gpxImportResultType entry is written and nothing is thrown.
                    if (Parcelable::class.java.isAssignableFrom(GpxImportResultType::class.java))
                        putParcelable("gpxImportResultType", gpxImportResultType as Parcelable)
                    else if (Serializable::class.java.isAssignableFrom(
                            GpxImportResultType::class.java
                        )
                    ) {
                        putSerializable("gpxImportResultType", gpxImportResultType as Serializable)
                    }
                }
    }

    data class ActionMapToWaypointDetails(
        val uuid: String,
        val isNew: Boolean,
    ) : NavDirections {
        /**
         * Both keys are always written, including isNew when it is false.
         */
        override val actionId = R.id.action_map_to_waypointDetails
        override val arguments: Bundle
            get() =
                Bundle().apply {
                    putString("uuid", uuid)
                    putBoolean("isNew", isNew)
                }
    }

    data class ActionMapToLineDetails(
        val uuid: String,
        val lineType: String?,
        val newLine: Boolean,
    ) : NavDirections {
        /**
         * lineType may be null and is still written, so the key is present either way.
         */
        override val actionId = R.id.action_map_to_lineDetails
        override val arguments: Bundle
            get() =
                Bundle().apply {
                    putString("uuid", uuid)
                    putString("lineType", lineType)
                    putBoolean("newLine", newLine)
                }
    }

    data class ActionMapToActivityDetails(
        val uuid: String,
    ) : NavDirections {
        /**
         * The Bundle holds just the single "uuid" key.
         */
        override val actionId = R.id.action_map_to_activityDetails
        override val arguments: Bundle
            get() =
                Bundle().apply {
                    putString("uuid", uuid)
                }
    }

    data class ActionMapToLineEdit(
        val initialCenter: ParcelableGeoPoint2d,
        val lineUuid: String,
        val initialScale: FloatArray?,
        val newLine: Boolean,
        val lineName: String,
        val isFromTutorial: Boolean,
        val recalculateCourse: Boolean
    ) : NavDirections {
        /**
         * Unlike the other getters, this one builds the Bundle imperatively, but the same rule
         * holds: one fresh Bundle per read.
         */
        override val actionId = R.id.action_map_to_lineEdit
        override val arguments: Bundle get() {
            val result = Bundle()
            // initialCenter is mandatory here. If ParcelableGeoPoint2d implements neither
            // interface, reading arguments throws UnsupportedOperationException before any other
            // key is written.
            if (Parcelable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
                result.putParcelable("initialCenter", initialCenter as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
                result.putSerializable("initialCenter", initialCenter as Serializable)
            } else {
                throw UnsupportedOperationException(ParcelableGeoPoint2d::class.java.name +
                        " must implement Parcelable or Serializable or must be an" +
                        " Enum."
                )
            }
            result.putString("lineUuid", lineUuid)
            // putFloatArray accepts a null array, so a missing initialScale is stored as a null
            // entry rather than being left out.
            result.putFloatArray("initialScale", initialScale)
            result.putBoolean("newLine", newLine)
            result.putString("lineName", lineName)
            result.putBoolean("isFromTutorial", isFromTutorial)
            result.putBoolean("recalculateCourse", recalculateCourse)
            return result
        }
    }

    /**
     * Property names double as Bundle keys, which is why they keep their leading capitals.
     */
    data class ActionMapToCurrentActivityDetails(val DeviceUnitId: Long, val ActiveLineType: String) : NavDirections {
        override val actionId = R.id.action_map_to_currentActivityDetails
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putLong("DeviceUnitId", DeviceUnitId)
            result.putString("ActiveLineType", ActiveLineType)
            return result
        }
    }

    data class ActionMapToPositionDetails(
        val uriQuery: String? = null,
        val inputParameters: PositionDetailsInputParameters? = null
    ) : NavDirections {
        /**
         * The action id links the map to the position-details destination.
         */
        override val actionId = R.id.action_map_to_positionDetails
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("uriQuery", uriQuery)
                // The nullable cast lets a null inputParameters through, so the key is stored with
                // a null value. If the class implements neither interface, the key is left out and
                // nothing is thrown.
                if (Parcelable::class.java.isAssignableFrom(PositionDetailsInputParameters::class.java)) {
                    result.putParcelable("inputParameters", inputParameters as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(PositionDetailsInputParameters::class.java)) {
                    result.putSerializable("inputParameters", inputParameters as Serializable?)
                }
                return result
            }
    }

    /**
     * mbr is written before title. A failed type check throws before title is added.
     */
    data class ActionMapToFeatureDetails(val mbr: ParcelableGeoRect, val title: String): NavDirections {
        override val actionId = R.id.action_map_to_feature_details
        override val arguments: Bundle get() {
            val result = Bundle()
            // mbr is non-null, so the cast is non-nullable, and a class that is neither Parcelable
            // nor Serializable triggers the exception below.
            if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                result.putParcelable("mbr", mbr as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                result.putSerializable("mbr", mbr as Serializable)
            } else {
                throw UnsupportedOperationException(
                    ParcelableGeoRect::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            result.putString("title", title)
            return result
        }
    }

    data class ActionMapToMessageDetails(
        val model: MessageDetailsModel? = null,
        val uuid: String? = null,
        val isEmergencyMessage: Boolean = false,
        val isDeletable: Boolean = true,
        val resumeAfterForward: Boolean = false
    ) : NavDirections {
        /**
         * The action id links the map to the message-details destination.
         */
        override val actionId = R.id.action_map_to_messageDetails
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A message can be addressed by model, by uuid or by both. Each is written as
                // given, including null, and the remaining flags follow.
                if (Parcelable::class.java.isAssignableFrom(MessageDetailsModel::class.java)) {
                    result.putParcelable("model", model as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(MessageDetailsModel::class.java)) {
                    result.putSerializable("model", model as Serializable?)
                }
                result.putString("uuid", uuid)
                result.putBoolean("isEmergencyMessage", isEmergencyMessage)
                result.putBoolean("isDeletable", isDeletable)
                result.putBoolean("resumeAfterForward", resumeAfterForward)
                return result
            }
    }

    /**
     * activityType is non-nullable with a default, so only mbr and state can be null.
     */
    data class ActionMapToMapSettings(
        val mbr: ParcelableGeoRect? = null,
        val activityType: Activity = Activity.GENERIC,
        val state: MapSettingsPageState? = null,
    ) : NavDirections {
        override val actionId = R.id.action_map_to_mapSettings
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The three custom-typed properties are checked independently. Any whose class
                // implements neither interface is omitted from the Bundle without an error, unlike
                // in ActionMapToLineEdit and ActionMapToFeatureDetails.
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putParcelable("mbr", mbr as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putSerializable("mbr", mbr as Serializable?)
                }
                // activityType is never null, so it is cast without a nullable marker.
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putParcelable("activityType", activityType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putSerializable("activityType", activityType as Serializable)
                }
                // A null state passes the nullable cast and is stored as a null entry.
                if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putParcelable("state", state as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putSerializable("state", state as Serializable?)
                }
                return result
            }
    }

    data class ActionMapToAssetDetails(
        val trackingIndex: Int,
        val unitId: Long,
        val assetId: Long
    ) : NavDirections {
        /**
         * The action id links the map to the asset-details destination.
         */
        override val actionId = R.id.action_map_to_asset_details
        override val arguments: Bundle
        get() {
            // The Bundle holds one Int and two Long values. Reading a Long key with getInt returns
            // the default value instead of the stored number.
            val result = Bundle()
            result.putInt("trackingIndex", trackingIndex)
            result.putLong("unitId", unitId)
            result.putLong("assetId", assetId)
            return result
        }
    }


    data class ActionMapToCourseTutorialMap(
        val center: ParcelableGeoPoint2d? = null,
        val scale: Float = 1f,
        val isFromHelpPage: Boolean = false,
        val isNewLine: Boolean = true,
        val recalculateCourse: Boolean = false,
        val lineUuid: String? = null,
        val lineName: String = "",
    ) : NavDirections {
        /**
         * The action id links the map to the course-tutorial destination.
         */
        override val actionId = R.id.action_map_to_courseTutorialMap
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // center is nullable, so when it is omitted, "center" is stored with a null value,
                // provided the class passes one of the checks.
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
                    result.putParcelable("center", center as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
                    result.putSerializable("center", center as Serializable?)
                }
                // scale is a primitive Float and is always written. With the default it is stored
                // as 1.0.
                result.putFloat("scale", scale)
                result.putBoolean("isFromHelpPage", isFromHelpPage)
                result.putBoolean("isNewLine", isNewLine)
                result.putBoolean("recalculateCourse", recalculateCourse)
                // lineUuid stays null for a new line unless the caller supplies one, and it is
                // stored under that name either way.
                result.putString("lineUuid", lineUuid)
                result.putString("lineName", lineName)
                return result
            }
    }
}
