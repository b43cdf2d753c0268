/*
 * Builds the navigation actions that lead out of the saved screen, each pairing a fixed
 * destination action id with a Bundle of arguments. Callers use the companion factory methods,
 * which return NavDirections values that the navigation library reads through actionId and
 * arguments. Each data class builds a new Bundle every time arguments is read, so the Bundle
 * always reflects the constructor values. ActionType and GpxImportResultType values go into the
 * Bundle as Parcelable or Serializable, chosen by a runtime class check.
 */
package app.saved.actions

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.garmin.android.apps.explore.R

import java.io.Serializable

import ui.collection.collectionitems.GpxImportResultType
import ui.compose.saved.collections.ActionType

class SavedFragmentDirections {
    companion object {
        fun toWaypointDetails(waypointUuid: String): NavDirections = ActionToWaypointDetails(waypointUuid)
        fun toLineDetails(lineUuid: String): NavDirections = ActionToLineDetails(lineUuid)
        fun toActivitySummary(activityUuid: String): NavDirections = ActionToActivitySummary(activityUuid)
        /**
         * Collections and activities take no arguments, so they use ActionOnlyNavDirections, whose
         * arguments Bundle is empty.
         */
        fun toCollections(): NavDirections = ActionOnlyNavDirections(R.id.action_savedFragment_to_collectionsFragment)
        fun toActivities(): NavDirections = ActionOnlyNavDirections(R.id.action_savedFragment_to_activitiesFragment)
        fun toAddToCollections(itemUuid: String, itemType: String): NavDirections = ActionToAddToCollections(itemUuid, itemType)
        /**
         * collectionUuid must always be passed, even as null, while collectionName and itemUuid
         * may be left out; a null string is stored under its key as is.
         */
        fun toCreateEditCollection(
            actionType: ActionType,
            collectionUuid: String?,
            collectionName: String? = "",
            itemUuid: String = "",
        ): NavDirections =
            ActionToCreateEditCollection(actionType, collectionUuid, collectionName, itemUuid)

        fun toEditLine(lineUuid: String): NavDirections = ActionToEditLine(lineUuid)
        /**
         * showAddNotes is false unless the caller asks for it, and putBoolean stores it in every
         * case, so the key is always present.
         */
        fun toEditWaypoint(waypointUuid: String, showAddNotes: Boolean = false): NavDirections =
            ActionToEditWaypoint(waypointUuid, showAddNotes)
        /**
         * Only code in the same module can call this; gpxImportResultType falls back to
         * GpxImportResultType.None when no import result is passed.
         */
        internal fun toCollectionDetails(collectionUuid: String, gpxImportResultType: GpxImportResultType = GpxImportResultType.None): NavDirections = ActionToCollectionDetails(collectionUuid, gpxImportResultType)
    }

    /**
     * Data class equality compares waypointUuid only, so two directions to the same waypoint are
     * equal.
     */
    data class ActionToWaypointDetails(val waypointUuid: String) : NavDirections {
        override val actionId: Int
            get() = R.id.action_savedFragment_to_waypointDetailsFragment

        /**
         * Each read makes a new Bundle; the "waypointUuid" key has to match the argument name the
         * destination looks up.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("waypointUuid", waypointUuid)
                return result
            }

        /**
         * The text names the full source-to-destination action instead of the class name.
         */
        override fun toString(): String =
            "ActionSavedFragmentToWaypointDetailsFragment(waypointUuid=$waypointUuid)"
    }

    data class ActionToLineDetails(val lineUuid: String) : NavDirections {
        override val actionId: Int
            get() = R.id.action_savedFragment_to_lineDetailsFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("lineUuid", lineUuid)
                return result
            }

        override fun toString(): String =
            "ActionSavedFragmentToLineDetailsFragment(lineUuid=$lineUuid)"
    }

    data class ActionToActivitySummary(val activityUuid: String) : NavDirections {
        override val actionId: Int
            get() = R.id.action_savedFragment_to_activitySummaryFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("activityUuid", activityUuid)
                return result
            }

        override fun toString(): String =
            "ActionSavedFragmentToActivitySummaryFragment(activityUuid=$activityUuid)"
    }

    /**
     * Unlike the factory method, this constructor gives both values defaults, so
     * ActionToAddToCollections() with no arguments compiles.
     */
    data class ActionToAddToCollections(val itemUuid: String = "", val itemType: String = "") :
        NavDirections {
        override val actionId: Int
            get() = R.id.action_savedFragment_to_addToCollectionsFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("itemUuid", itemUuid)
                result.putString("itemType", itemType)
                return result
            }

        override fun toString(): String =
            "ActionSavedFragmentToAddToCollectionsFragment(itemUuid=$itemUuid, itemType=$itemType)"
    }

    /**
     * collectionUuid and collectionName are nullable and are passed to the Bundle unchanged.
     */
    data class ActionToCreateEditCollection(
        val actionType: ActionType,
        val collectionUuid: String?,
        val collectionName: String?,
        val itemUuid: String,
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_savedFragment_to_createEditCollectionFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check looks at the declared class ActionType, not at the value, so the same
                // branch runs for every instance. Parcelable is tried first, so a type that
                // implements both goes in as Parcelable. For example, a Kotlin enum class is
                // Serializable through java.lang.Enum, so unless it also implements Parcelable it
                // takes the second branch.
                if (Parcelable::class.java.isAssignableFrom(ActionType::class.java)) {
                    result.putParcelable("actionType", actionType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ActionType::class.java)) {
                    result.putSerializable("actionType", actionType as Serializable)
                } else {
                    // Creating the object still succeeds; this exception is thrown only when
                    // arguments is read.
                    throw UnsupportedOperationException(
                        ActionType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                result.putString("collectionUuid", collectionUuid)
                result.putString("collectionName", collectionName)
                result.putString("itemUuid", itemUuid)
                return result
            }

        override fun toString(): String =
            "ActionSavedFragmentToCreateEditCollectionFragment(actionType=$actionType, collectionUuid=$collectionUuid, collectionName=$collectionName, itemUuid=$itemUuid)"
    }

    data class ActionToEditLine(val lineUuid: String) : NavDirections {
        override val actionId: Int
            get() = R.id.action_savedFragment_to_editLineFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("lineUuid", lineUuid)
                return result
            }

        override fun toString(): String =
            "ActionSavedFragmentToEditLineFragment(lineUuid=$lineUuid)"
    }

    /**
     * This constructor has no default for showAddNotes; only toEditWaypoint supplies false.
     */
    data class ActionToEditWaypoint(val waypointUuid: String, val showAddNotes: Boolean) : NavDirections {
        override val actionId: Int
            get() = R.id.action_savedFragment_to_editWaypointFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("waypointUuid", waypointUuid)
                result.putBoolean("showAddNotes", showAddNotes)
                return result
            }

        override fun toString(): String =
            "ActionSavedFragmentToEditWaypointFragment(waypointUuid=$waypointUuid, showAddNotes=$showAddNotes)"
    }

    /**
     * Internal, which matches the visibility of toCollectionDetails.
     */
    internal data class ActionToCollectionDetails(val collectionUuid: String, val gpxImportResultType: GpxImportResultType) : NavDirections {
        override val actionId: Int
            get() = R.id.action_savedFragment_to_collectionDetailsFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("collectionUuid", collectionUuid)
                // This uses the same class check as ActionToCreateEditCollection, but without a
                // final else, so if neither interface applies the key is left out of the Bundle
                // and nothing is thrown.
                if (Parcelable::class.java.isAssignableFrom(GpxImportResultType::class.java)) {
                    result.putParcelable("gpxImportResultType", gpxImportResultType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(GpxImportResultType::class.java)) {
                    result.putSerializable("gpxImportResultType", gpxImportResultType as Serializable)
                }
                return result
            }

        override fun toString(): String =
            "ActionSavedFragmentToCollectionDetailsFragment(collectionUuid=$collectionUuid, gpxImportResultType=$gpxImportResultType)"
    }
}
