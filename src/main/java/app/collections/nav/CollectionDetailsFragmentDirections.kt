/*
 * Builds the navigation actions that leave the collection details screen: one NavDirections class
 * per destination, plus companion factory functions that fill in defaults. Each action pairs a
 * fixed navigation-graph action ID with an arguments Bundle. That Bundle is rebuilt on every read
 * of the property and is keyed by the constructor property names, which the destination's argument
 * reader must match. Arguments that are neither strings nor booleans are stored as Parcelable or
 * Serializable after a runtime reflection check. Each class overrides equals, hashCode and
 * toString over exactly its constructor properties, so two actions with equal arguments compare
 * equal.
 */
package app.collections.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoRect
import java.io.Serializable
import ui.compose.saved.collections.ActionType
import ui.map.mapsettings.MapSettingsPageState

class CollectionDetailsFragmentDirections {
    companion object {
        /**
         * collectionUuid has no default and may be null; collectionName defaults to an empty
         * string but accepts null, which is then written to the Bundle as a null string.
         */
        fun toCreateEditCollection(actionType: ActionType, collectionUuid: String?,
                                   collectionName: String? = "", itemUuid: String = ""): NavDirections =
            ActionToCreateEditCollection(actionType, collectionUuid, collectionName, itemUuid)

        /**
         * Both identifiers default to empty strings, so a call with no arguments still produces a
         * Bundle with both keys present.
         */
        fun toAddToCollections(itemUuid: String = "", itemType: String = ""):
                NavDirections = ActionToAddToCollections(itemUuid, itemType)

        /**
         * All three arguments are optional: mbr and state default to null, and activityType
         * defaults to Activity.GENERIC.
         */
        fun toMapSettings(mbr: ParcelableGeoRect? = null, activityType: Activity = Activity.GENERIC, state : MapSettingsPageState? = null):
                NavDirections = ActionToMapSettings(mbr, activityType, state)

        fun toLineDetails(lineUuid: String): NavDirections = ActionToLineDetails(lineUuid)

        fun toEditLine(lineUuid: String): NavDirections = ActionToEditLine(lineUuid)

        fun toWaypointDetails(waypointUuid: String): NavDirections = ActionToWaypointDetails(waypointUuid)

        /**
         * showAddNotes defaults to false, while the other single-destination factories above take
         * one required UUID string.
         */
        fun toEditWaypoint(waypointUuid: String, showAddNotes: Boolean = false):
                NavDirections = ActionToEditWaypoint(waypointUuid, showAddNotes)
    }

    /**
     * Action to the create/edit collection screen; collectionName's default applies only when this
     * class is constructed directly, because the factory always passes a value.
     */
    class ActionToCreateEditCollection(
        val actionType: ActionType,
        val collectionUuid: String?,
        val collectionName: String? = "",
        val itemUuid: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_collectionDetailsFragment_to_createEditCollectionFragment

        override val arguments: Bundle
            /**
             * Unlike the map settings action, actionType has no silent path: if its class is
             * neither Parcelable nor Serializable, reading arguments throws
             * UnsupportedOperationException when navigation happens.
             */
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()

                if (Parcelable::class.java.isAssignableFrom(ActionType::class.java)) {
                    result.putParcelable("actionType", this.actionType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ActionType::class.java)) {
                    result.putSerializable("actionType", this.actionType as Serializable)
                } else {
                    throw UnsupportedOperationException(ActionType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }

                // Null strings are stored rather than omitted, so each of these three keys is
                // always present in the Bundle.
                result.putString("collectionUuid", this.collectionUuid)

                result.putString("collectionName", this.collectionName)

                result.putString("itemUuid", this.itemUuid)

                return result
            }

        /**
         * Compares every constructor property, so two separately created instances with the same
         * arguments are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToCreateEditCollection) return false

            if (actionType != other.actionType) return false
            if (collectionUuid != other.collectionUuid) return false
            if (collectionName != other.collectionName) return false
            if (itemUuid != other.itemUuid) return false

            return true
        }

        /**
         * Combines the fields with the 31-multiplier scheme in the same order as equals; a null
         * string adds 0, so with a null collectionUuid the second step is just 31 *
         * actionType.hashCode().
         */
        override fun hashCode(): Int {
            var result = actionType.hashCode()
            result = 31 * result + (collectionUuid?.hashCode() ?: 0)
            result = 31 * result + (collectionName?.hashCode() ?: 0)
            result = 31 * result + itemUuid.hashCode()
            return result
        }

        /**
         * The printed name is not the class name; it names the graph action's source and target
         * fragments instead.
         */
        override fun toString(): String {
            return "ActionCollectionDetailsFragmentToCreateEditCollectionFragment(actionType=$actionType, collectionUuid=$collectionUuid, collectionName=$collectionName, itemUuid=$itemUuid)"
        }
    }

    /**
     * Action to the add-to-collections screen, passing the item's UUID and type as plain strings.
     */
    class ActionToAddToCollections(
        val itemUuid: String = "",
        val itemType: String = ""
    ) : NavDirections {
        override val actionId: Int = R.id.action_collectionDetailsFragment_to_addToCollectionsFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()

                result.putString("itemUuid", this.itemUuid)

                result.putString("itemType", this.itemType)

                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToAddToCollections) return false

            if (itemUuid != other.itemUuid) return false
            if (itemType != other.itemType) return false

            return true
        }

        /**
         * Hashes itemUuid and then itemType; with both left empty the result is 31 * 0 + 0 = 0,
         * since an empty string hashes to 0.
         */
        override fun hashCode(): Int {
            var result = itemUuid.hashCode()
            result = 31 * result + itemType.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionCollectionDetailsFragmentToAddToCollectionsFragment(itemUuid=$itemUuid, itemType=$itemType)"
        }
    }

    /**
     * Action to the map settings screen, and the only action here that stores nullable objects
     * other than strings.
     */
    class ActionToMapSettings(
        val mbr: ParcelableGeoRect? = null,
        val activityType: Activity = Activity.GENERIC,
        val state: MapSettingsPageState? = null
    ) : NavDirections {
        override val actionId: Int = R.id.action_collectionDetailsFragment_to_mapSettings

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()

                // The map bounds use Parcelable or Serializable depending on a runtime check; a
                // null mbr is still written under its key as a null value.
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putParcelable("mbr", this.mbr as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putSerializable("mbr", this.mbr as Serializable?)
                }

                // Activity is stored the same way, and its GENERIC default means this key normally
                // holds a non-null value.
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putParcelable("activityType", this.activityType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putSerializable("activityType", this.activityType as Serializable)
                }

                // state goes to putParcelable without a cast because, for this to compile,
                // MapSettingsPageState must already be a Parcelable type.
                if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putParcelable("state", this.state)
                } else if (Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putSerializable("state", this.state as Serializable?)
                }

                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToMapSettings) return false

            if (mbr != other.mbr) return false
            if (activityType != other.activityType) return false
            if (state != other.state) return false

            return true
        }

        override fun hashCode(): Int {
            // A null mbr starts the hash at 0, giving 31 * (31 * 0 + activityType.hashCode()) plus
            // the state hash, or plus 0 when state is null.
            var result = mbr?.hashCode() ?: 0
            result = 31 * result + activityType.hashCode()
            result = 31 * result + (state?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ActionCollectionDetailsFragmentToMapSettings(mbr=$mbr, activityType=$activityType, state=$state)"
        }
    }

    /**
     * Action to the line details screen; its Bundle holds only lineUuid, and equals rejects the
     * edit-line action even when the UUID matches, because the classes differ.
     */
    class ActionToLineDetails(val lineUuid: String) : NavDirections {
        override val actionId: Int = R.id.action_collectionDetailsFragment_to_lineDetailsFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()

                result.putString("lineUuid", this.lineUuid)

                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToLineDetails) return false

            if (lineUuid != other.lineUuid) return false

            return true
        }

        /**
         * Delegates to the UUID string's hash, matching equals, which compares only that string.
         */
        override fun hashCode(): Int {
            return lineUuid.hashCode()
        }

        override fun toString(): String {
            return "ActionCollectionDetailsFragmentToLineDetailsFragment(lineUuid=$lineUuid)"
        }
    }

    /**
     * Same argument shape as ActionToLineDetails, but this action targets the edit-line screen.
     */
    class ActionToEditLine(val lineUuid: String) : NavDirections {
        override val actionId: Int = R.id.action_collectionDetailsFragment_to_editLineFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()

                result.putString("lineUuid", this.lineUuid)

                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToEditLine) return false

            if (lineUuid != other.lineUuid) return false

            return true
        }

        override fun hashCode(): Int {
            return lineUuid.hashCode()
        }

        override fun toString(): String {
            return "ActionCollectionDetailsFragmentToEditLineFragment(lineUuid=$lineUuid)"
        }
    }

    /**
     * Action to the waypoint details screen, passing the waypoint UUID under the waypointUuid key.
     */
    class ActionToWaypointDetails(val waypointUuid: String) : NavDirections {
        override val actionId: Int = R.id.action_collectionDetailsFragment_to_waypointDetailsFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()

                result.putString("waypointUuid", this.waypointUuid)

                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToWaypointDetails) return false

            if (waypointUuid != other.waypointUuid) return false

            return true
        }

        override fun hashCode(): Int {
            return waypointUuid.hashCode()
        }

        override fun toString(): String {
            return "ActionCollectionDetailsFragmentToWaypointDetailsFragment(waypointUuid=$waypointUuid)"
        }
    }

    /**
     * Action to the edit-waypoint screen; unlike the factory function, this constructor gives
     * showAddNotes no default.
     */
    class ActionToEditWaypoint(
        val waypointUuid: String,
        val showAddNotes: Boolean
    ) : NavDirections {
        override val actionId: Int = R.id.action_collectionDetailsFragment_to_editWaypointFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()

                result.putString("waypointUuid", this.waypointUuid)

                // Written with putBoolean, the only primitive-typed argument among these actions.
                result.putBoolean("showAddNotes", this.showAddNotes)

                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToEditWaypoint) return false

            if (waypointUuid != other.waypointUuid) return false
            if (showAddNotes != other.showAddNotes) return false

            return true
        }

        override fun hashCode(): Int {
            var result = waypointUuid.hashCode()
            // The flag contributes 1 or 0, so true gives 31 * waypointUuid.hashCode() + 1.
            result = 31 * result + (if (showAddNotes) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ActionCollectionDetailsFragmentToEditWaypointFragment(waypointUuid=$waypointUuid, showAddNotes=$showAddNotes)"
        }
    }
}
